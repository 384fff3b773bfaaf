package com.dorrorio.player;

import android.view.View;
import android.view.ViewGroup;

import com.dorrorio.AppTest;
import com.dorrorio.activities.RebootMainActivity;
import com.dorrorio.android.R;
import com.dorrorio.model.Stack;
import com.dorrorio.preferences.UserPref;
import com.dorrorio.views.SoftSnapRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaybackTest extends AppTest {

    private static String hls(long userId, long stackId) {
        return server.url() + "/media/users/" + userId + "/stacks/" + stackId + "/playlist.m3u8";
    }

    private static long playing() {
        PlaybackManager manager = PlaybackManager.getInstance();
        View cell = manager.getActivePlayer() == null ? null : (View) manager.getActivePlayer().getParent();
        return cell == null ? 0 : ((Stack) cell.getTag()).getId();
    }

    private static float progress(ViewGroup cell) {
        return ReflectionHelpers.getField(cell.findViewById(R.id.stack_playback_video_progress), "progress");
    }

    @Test
    public void feedPlaysAdvancesAndReportsWatched() {
        for (long id : server.stacks(1)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(hls(1, id)), new ShadowMediaPlayer.MediaInfo(3000, 10));
        }
        ActivityController<RebootMainActivity> controller = Robolectric.buildActivity(RebootMainActivity.class).setup();
        waitFor("the first stack playing", () -> playing() == 30);
        ExoPlayerView exo = (ExoPlayerView) PlaybackManager.getInstance().getActivePlayer();
        ViewGroup cell = (ViewGroup) exo.getParent();
        assertEquals(DataSource.toDataSource(hls(1, 30)), shadowOf(exo.mediaPlayer).getDataSource());
        waitFor("progress", () -> progress(cell) > 0);

        View strip = cell;
        while (!(strip instanceof SoftSnapRecyclerView)) strip = (View) strip.getParent();
        ((SoftSnapRecyclerView) strip).smoothScrollToPosition(2);
        waitFor("the second stack playing", () -> playing() == 31);

        shadowOf(exo.mediaPlayer).invokeCompletionListener();
        waitFor("the third stack playing", () -> playing() == 32);

        waitFor("the third stack prepared", () -> exo.mediaPlayer.isPlaying());
        exo.performClick();
        assertFalse(exo.mediaPlayer.isPlaying());
        exo.performClick();
        assertTrue(exo.mediaPlayer.isPlaying());

        controller.pause();
        long me = UserPref.get().getUser().getId();
        waitFor("the watched report", () -> server.watched().stream().anyMatch(w -> w.get("viewer_id").equals(me)));
        Map<Object, Map<String, Object>> watched = server.watched().stream().filter(w -> w.get("viewer_id").equals(me))
                .collect(Collectors.toMap(w -> w.get("id"), w -> w));
        System.out.println("WATCHED " + watched);
    }
}
