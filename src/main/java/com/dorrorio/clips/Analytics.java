/*
 * Sends screen views and events through one Google Analytics tracker held by a singleton. init
 * must run before getInstance. Each track method maps an app action to fixed category and action
 * strings, with the argument as the label. sendEvent is the single point that builds and sends
 * events. getFollowStatus classifies a stack's owner relative to the signed-in user, producing a
 * value that trackReactionSent can report.
 */
package com.dorrorio.clips;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorrorio.model.Stack;
import com.dorrorio.preferences.UserPref;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * A singleton wrapper for Google's SDK
 */
public class Analytics {
    private static final String TAG = Analytics.class.getSimpleName();

    private static Analytics instance;
    private Tracker tracker;

    public Analytics(Context context) {
        // Get tracker.
        tracker = GoogleAnalytics.getInstance(context).newTracker("UA-00000000-0");

        // Advertising ID collection is switched on for every hit this tracker sends.
        tracker.enableAdvertisingIdCollection(true);
    }

    public static void init(Context context) {
        instance = new Analytics(context);
    }

    public static Analytics getInstance() {
        // getInstance throws before init has been called.
        if (instance == null) {
            throw new IllegalStateException();
        }

        return instance;
    }

    public void trackScreen(String screenName) {
        // A null or empty screen name sends nothing.
        if (!TextUtils.isEmpty(screenName)) {
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    private void sendEvent(String category, String action, String label) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action);

        // The label is set only when non-empty; the event itself is sent either way.
        if (!TextUtils.isEmpty(label)) {
            builder.setLabel(label);
            Log.e(TAG, "Log event: " + category + ", " + action + ", " + label);
        }

        tracker.send(builder.build());
    }

    public void trackUserSearch(String searchString) {
        sendEvent("Follows", "User Search", searchString);
    }

    public void trackFollow(String username) {
        sendEvent("Follows", "Followed User", username);
    }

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

    public void trackEvent(String action, String category, String actionInfo) {
        // trackEvent takes action first but sendEvent takes category first, so the first two
        // arguments are swapped here.
        sendEvent(category, action, actionInfo);
    }

    public void trackDiscovery(String transitionName) {
        sendEvent("Navigation", "Discovery", transitionName);
    }

    public static FollowStatus getFollowStatus(Stack stack) {
        // Self when UserPref recognises the stack's user id; otherwise the stack user's following
        // flag picks Following or Not_Following.
        if (UserPref.get().isMe(stack.getUserId())) {
            return FollowStatus.Self;
        } else {
            return stack.getUser().getFollowing() ? FollowStatus.Following : FollowStatus.Not_Following;
        }
    }
}
