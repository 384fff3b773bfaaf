package com.dorrorio.model;

/**
 * A channel stacks can be tagged with. The icon and name arrive escaped (see
 * AppUtils.unescapeJavaString).
 */
public class Channel {
    private long id;
    private String name;
    private String icon;
    private String section_name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * The heading the channel is listed under.
     */
    public String getSectionName() {
        return section_name;
    }
}
