/*
 * A feed row of recommended users, each paired with one stack, plus a title, a description, a
 * channel id and paging metadata. getStackList controls the list: it strips null entries in place
 * and creates an empty list when none was set. addToStackList only appends once that list exists,
 * so getStackList or setUsersAndStacks must run first, or appended items are dropped. Title and
 * subtitle are unescaped through AppUtils, and the next page url comes from the metadata.
 */
package com.dorrorio.model;

import com.dorrorio.utils.AppUtils;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

public class MainFeedRecommendedRow extends MainFeedRow {

    private String title;
    private String description;
    private int channel_id;

    private Metadata meta;
    private List<UserAndStack> users_and_stacks;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getChannelId() {
        return channel_id;
    }

    public void setChannelId(int channel_id) {
        this.channel_id = channel_id;
    }

    public Metadata getMeta() {
        return meta;
    }

    public void setMeta(Metadata meta) {
        this.meta = meta;
    }

    public List<UserAndStack> getUsersAndStacks() {
        return users_and_stacks;
    }

    public void setUsersAndStacks(List<UserAndStack> usersAndStacks) {
        this.users_and_stacks = usersAndStacks;
    }

    @Override
    public String getTitleText() {
        // The stored title is left as received, and unescaping happens on each call; a null title
        // returns null.
        return title != null ? AppUtils.unescapeJavaString(title) : null;
    }

    @Override
    public String getSubtitleText() {
        return description != null ? AppUtils.unescapeJavaString(description) : null;
    }

    @Override
    public String getAvatarImage(int width) {
        return null;
    }

    @Override
    public User getUserIfUserRow() {
        return null;
    }

    @Override
    public List<? extends RowStack> getStackList() {
        // Null entries are dropped in place, so a view built on the returned list (the row's
        // adapter) also shows what addToStackList appends later.
        if (users_and_stacks != null) {

            // This runs on every call, so a null appended through addToStackList since the last
            // call is removed the next time.
            Iterables.removeIf(users_and_stacks, Predicates.isNull());

            return users_and_stacks;
        }
        else {
            // An empty list is kept, so addToStackList has a list to append to.
            users_and_stacks = Lists.newArrayList();
            return users_and_stacks;
        }
    }

    /**
     * Appends with no checks, nulls included; while the list is still null, the item is silently
     * dropped.
     */
    public void addToStackList(UserAndStack stackAndUser) {
        if (users_and_stacks != null) {
            users_and_stacks.add(stackAndUser);
        }
    }

    @Override
    public String getNextPageUrl() {
        // Reads prev_page from the metadata, as MainFeedUserStacksRow does, and returns null when
        // no metadata was set.
        return meta != null ? meta.getPrevPage() : null;
    }

    /**
     * A non-static inner class, so each instance is tied to an outer row. is_contiguous_page is
     * kept as a string, and this channel_id is separate from the row's own.
     */
    public class Metadata {

        private String prev_page;
        private String head_page;
        private String next_page;
        private String is_contiguous_page;
        private int channel_id;

        public String getPrevPage() {
            return prev_page;
        }

        public void setPrevPage(String prevPage) {
            this.prev_page = prevPage;
        }

        public String getHeadPage() {
            return head_page;
        }

        public void setHeadPage(String headPage) {
            this.head_page = headPage;
        }

        public String getNextPage() {
            return next_page;
        }

        public void setNextPage(String nextPage) {
            this.next_page = nextPage;
        }

        public String getIsContiguousPage() {
            return is_contiguous_page;
        }

        public void setIsContiguousPage(String isContiguousPage) {
            this.is_contiguous_page = isContiguousPage;
        }

        public int getChannelId() {
            return channel_id;
        }

        public void setChannelId(int channelId) {
            this.channel_id = channelId;
        }
    }

    /**
     * Implements RowStack through getStack so that users_and_stacks can be returned by
     * getStackList; like Metadata, it is a non-static inner class.
     */
    public class UserAndStack implements RowStack {

        private User user;
        private Stack stack;

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        @Override
        public Stack getStack() {
            return stack;
        }

        public void setStack(Stack stack) {
            this.stack = stack;
        }
    }
}
