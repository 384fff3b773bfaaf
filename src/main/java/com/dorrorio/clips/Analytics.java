package com.dorrorio.clips;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorrorio.model.Stack;
import com.dorrorio.preferences.UserPref;

/**
 * A singleton wrapper for Google's SDK
 */
public class Analytics {
    private static final String TAG = Analytics.class.getSimpleName();

    private static Analytics instance;
    private com.google.android.gms.analytics.n tracker;

    /**
     * Use init rather than calling this directly, so that getInstance returns the tracker.
     */
    public Analytics(Context context) {
        // Get tracker.
        tracker = com.google.android.gms.analytics.h.a(context).a("UA-00000000-0");

        tracker.a(true);
    }

    /**
     * Replaces any existing instance; must run before getInstance, which otherwise throws
     * IllegalStateException.
     */
    public static void init(Context context) {
        instance = new Analytics(context);
    }

    public static Analytics getInstance() {
        if (instance == null) {
            throw new IllegalStateException();
        }

        return instance;
    }

    public void trackScreen(String screenName) {
        // Null or empty screen names are dropped without sending anything.
        if (!TextUtils.isEmpty(screenName)) {
            tracker.a(screenName);
            tracker.a(new com.google.android.gms.analytics.l().a());
        }
    }

    private void sendEvent(String category, String action, String label) {
        com.google.android.gms.analytics.j builder = new com.google.android.gms.analytics.j()
                .a(category)
                .b(action);

        // The label is optional: an empty one is left off the event, and only labelled events are
        // logged.
        if (!TextUtils.isEmpty(label)) {
            builder.c(label);
            Log.e(TAG, "Log event: " + category + ", " + action + ", " + label);
        }

        tracker.a(builder.a());
    }

    public void trackUserSearch(String searchString) {
        sendEvent("Follows", "User Search", searchString);
    }

    public void trackFollow(String username) {
        sendEvent("Follows", "Followed User", username);
    }

    /**
     * Does nothing; the status is ignored.
     */
    public void trackFollowStatus(FollowStatus status) {}

    public void trackReactionSent(FollowStatus followStatus) {
        sendEvent("Creation", "Sent Reaction", followStatus.name());
    }

    public void trackCreation(ShutterSource source) {
        sendEvent("Creation", "Recorded Clip", source.name());
    }

    public void trackScreenView(String screenName) {
        trackScreen(screenName);
    }

    /**
     * Action comes before category here, while sendEvent takes category first.
     */
    public void trackEvent(String action, String category, String actionInfo) {
        sendEvent(category, action, actionInfo);
    }

    public void trackDiscovery(String transitionName) {
        sendEvent("Navigation", "Discovery", transitionName);
    }

    /**
     * Self for the current user's stack, otherwise decided by the stack user's following flag.
     */
    public static FollowStatus getFollowStatus(Stack stack) {
        if (UserPref.get().isMe(stack.getUserId())) {
            return FollowStatus.Self;
        } else {
            return stack.getUser().getFollowing() ? FollowStatus.Following : FollowStatus.Not_Following;
        }
    }
}
