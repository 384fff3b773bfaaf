/*
 * Deletes one reaction with DELETE on /v1/users/{userId}/stacks/{stackId}/reactions/{reactionId},
 * the same path ReactionUpdateRequest posts to.
 */
package com.dorrorio.request;

public class ReactionDeleteRequest extends ApiRequest {

    /**
     * The constructor takes primitive longs, so these boxed fields are never null and always print
     * as numbers in the path.
     */
    private Long userId;
    private Long stackId;
    private Long reactionId;

    public ReactionDeleteRequest(long userId, long stackId, long reactionId) {
        this.userId = userId;
        this.stackId = stackId;
        this.reactionId = reactionId;
    }

    @Override
    public String method() {
        return "DELETE";
    }

    @Override
    public String path() {
        return "/v1/users/" + userId + "/stacks/" + stackId + "/reactions/" + reactionId;
    }
}
