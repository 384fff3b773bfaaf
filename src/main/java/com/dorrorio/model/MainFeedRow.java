package com.dorrorio.model;

import java.util.List;

/**
 * One row of a feed (the home feed, discovery or a channel feed). MainFeedDeserializer picks the
 * subclass from the JSON "type"; "sort" identifies the row within its feed.
 */
public abstract class MainFeedRow {

    private String type;
    private long sort;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSort() {
        return sort;
    }

    public abstract String getTitleText();

    public abstract String getSubtitleText();

    public abstract String getAvatarImage(int width);

    /**
     * The row's user for a user row, else null.
     */
    public abstract User getUserIfUserRow();

    public abstract List<? extends RowStack> getStackList();

    public abstract String getNextPageUrl();

    /**
     * An entry of a row's stack list.
     */
    public interface RowStack {
        Stack getStack();
    }
}
