/*
 * Pairs a list of UserAndStack entries with a Metadata block, both nested types of
 * MainFeedRecommendedRow rather than ResponseMeta. Both fields are package-private and start out
 * null.
 */
package com.dorrorio.model;

import java.util.List;

public class ResponseUserAndStackList {
    List<MainFeedRecommendedRow.UserAndStack> response;
    MainFeedRecommendedRow.Metadata meta;

    public ResponseUserAndStackList() {
    }

    public MainFeedRecommendedRow.Metadata getMeta() {
        return this.meta;
    }

    public void setMeta(MainFeedRecommendedRow.Metadata meta) {
        this.meta = meta;
    }

    public List<MainFeedRecommendedRow.UserAndStack> getResponse() {
        return this.response;
    }

    public void setResponse(List<MainFeedRecommendedRow.UserAndStack> response) {
        this.response = response;
    }
}
