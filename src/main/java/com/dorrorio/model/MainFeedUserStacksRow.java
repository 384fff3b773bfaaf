/*
 * A feed row for one user and a paginated page of that user's stacks. Every row method reads
 * through user or stacks, so both must be set before any of them is called.
 */
package com.dorrorio.model;

import java.util.List;

public class MainFeedUserStacksRow extends MainFeedRow {

    private User user;
    private InternalResponsePaginatedStackList stacks;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public InternalResponsePaginatedStackList getStacks() {
        return stacks;
    }

    public void setStacks(InternalResponsePaginatedStackList stacks) {
        this.stacks = stacks;
    }

    @Override
    public String getTitleText() {
        return user.getDisplayName();
    }

    @Override
    public String getSubtitleText() {
        // The subtitle is the location of the first stack; an absent or empty list gives null.
        return stacks.getResponse() != null && stacks.getResponse().size() > 0 ? stacks.getResponse().get(0).getLocation() : null;
    }

    @Override
    public String getAvatarImage(int width) {
        return user.getAvatarImageForWidth(width);
    }

    @Override
    public User getUserIfUserRow() {
        return user;
    }

    @Override
    public List<? extends RowStack> getStackList() {
        // Hands back the page's own list rather than a copy, so changes through it reach this row.
        return stacks.getResponse();
    }

    @Override
    public String getNextPageUrl() {
        // The next page url is the prev_page of the stack page's metadata, or null when there is
        // no metadata.
        return stacks.getMeta() != null ? stacks.getMeta().getPrevPage() : null;
    }
}
