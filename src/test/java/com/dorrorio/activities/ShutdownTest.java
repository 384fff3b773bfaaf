/*
 * Checks that the two shutdown screens, each reached through its static start method from a plain
 * host activity, show their title and a sunset date line while signed in as seed user 1. After a
 * rotation, the recreated activity must show the same title and keep the very same tagged data
 * fragment. The shared helper signs in, captures the intent that the start method fires, builds
 * the target activity from that intent's class name, and then simulates an orientation change
 * through the same controller.
 */
package com.dorrorio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.dorrorio.AppTest;
import com.dorrorio.android.R;
import com.dorrorio.fragments.MainContentFragment;
import com.dorrorio.preferences.InstallationPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShutdownTest extends AppTest {

    /**
     * Turns the class name carried by a started intent into an activity class that Robolectric can
     * build. An unknown name fails the test as an AssertionError rather than a checked exception,
     * and asSubclass throws ClassCastException if the class is not a FragmentActivity.
     */
    private static Class<? extends FragmentActivity> cls(String name) {
        try {
            return Class.forName(name).asSubclass(FragmentActivity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen from its start as user 1, checks what it shows, turns it and checks again. */
    private void opensShowsAndTurns(Consumer<Context> start, String tag, String title) {
        // The server's credential pair for user 1 holds the auth key at index 0 and the secret at
        // index 1.
        InstallationPref.get().setAuthKey(server.auth(1)[0]);
        InstallationPref.get().setSecret(server.auth(1)[1]);
        InstallationPref.get().setUserId(1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        // The start method only fires an intent, and Robolectric does not launch it, so the intent
        // is read back from the host's shadow and built by hand.
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(
                cls(intent.getComponent().getClassName()), intent).setup();
        FragmentActivity first = controller.get();
        // The title is filled in after setup returns, so the test waits for non-empty text before
        // comparing it.
        waitFor("the shutdown message", () -> ((TextView) first.findViewById(R.id.shutdown_title)).length() > 0);
        assertEquals(title, ((TextView) first.findViewById(R.id.shutdown_title)).getText().toString());
        String times = ((TextView) first.findViewById(R.id.shutdown_times)).getText().toString();
        assertTrue(times, times.startsWith("Sunset from ") && times.contains("2027"));
        // The data fragment is kept so that its identity can be compared after the rotation.
        Object data = first.getSupportFragmentManager().findFragmentByTag(tag);

        // The current configuration is copied so that only the orientation differs; assertNotSame
        // below confirms the activity was recreated rather than updated in place.
        Configuration turned = new Configuration(first.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        FragmentActivity second = controller.get();
        assertNotSame(first, second);
        // Getting the same instance back under the tag shows the data fragment survived the
        // recreation rather than being rebuilt.
        assertSame(data, second.getSupportFragmentManager().findFragmentByTag(tag));
        // Glide's request manager fragment aside, one data fragment and one content fragment.
        assertEquals(2, second.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GoodbyeFragment || f instanceof MainContentFragment).count());
        assertEquals(title, ((TextView) second.findViewById(R.id.shutdown_title)).getText().toString());
    }

    @Test
    public void sunsetScreen() {
        opensShowsAndTurns(SunsetActivity::start, SunsetFragment.TAG, "The sun is setting.");
    }

    @Test
    public void goodbyeScreen() {
        opensShowsAndTurns(GoodbyeActivity::start, GoodbyeFragment.TAG, "Thank you and goodbye.");
    }
}
