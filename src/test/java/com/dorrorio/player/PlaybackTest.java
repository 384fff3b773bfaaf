/*
 * Plays the home feed, Search, Discovery and the user's own stacks through PlaybackManager, using
 * shadow media players. hls and mp4 build the media URLs that are registered with
 * ShadowMediaPlayer and ShadowMediaMetadataRetriever, so the shadow players know each duration.
 * playing reads the stack id from the tag of the active player's parent cell. progress reads a
 * progress view's private field, and strip walks up to the nearest SoftSnapRecyclerView. Together
 * they let each test snap, complete or click, then wait until the expected stack id plays.
 */
package com.dorrorio.player;

import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;

import com.dorrorio.AppTest;
import com.dorrorio.activities.DiscoveryActivity;
import com.dorrorio.activities.RebootMainActivity;
import com.dorrorio.android.R;
import com.dorrorio.clips.ApiClient;
import com.dorrorio.clips.HomeFeedStore;
import com.dorrorio.model.Clip;
import com.dorrorio.model.ResponsePaginatedStackList;
import com.dorrorio.model.Stack;
import com.dorrorio.model.User;
import com.dorrorio.preferences.InstallationPref;
import com.dorrorio.preferences.UserPref;
import com.dorrorio.request.UserStacksRequest;
import com.dorrorio.views.SoftSnapRecyclerView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaybackTest extends AppTest {

    private static String hls(long userId, long stackId) {
        // For example, hls(1, 30) gives server.url() + "/media/users/1/stacks/30/playlist.m3u8".
        // It must match the data source the player is given for the registered media info to
        // apply.
        return server.url() + "/media/users/" + userId + "/stacks/" + stackId + "/playlist.m3u8";
    }

    private static String mp4(Clip clip) {
        // The result carries no quality query. The metadata registration in the last test appends
        // "?quality=low" to it.
        return server.url() + "/media/clips/" + clip.getId() + ".mp4";
    }

    private static long playing() {
        PlaybackManager manager = PlaybackManager.getInstance();
        // A player with no parent yields 0, and so does having no active player at all. Otherwise
        // the cell holding the player carries the Stack as its tag.
        View cell = manager.getActivePlayer() == null ? null : (View) manager.getActivePlayer().getParent();
        return cell == null ? 0 : ((Stack) cell.getTag()).getId();
    }

    private static float progress(ViewGroup cell) {
        // Reads the private "progress" field of the cell's progress view by reflection, unboxed to
        // a float between 0 and 1 as the assertions use it.
        return ReflectionHelpers.getField(cell.findViewById(R.id.stack_playback_video_progress), "progress");
    }

    /** The SoftSnapRecyclerView that holds the view. */
    private static SoftSnapRecyclerView strip(View view) {
        while (!(view instanceof SoftSnapRecyclerView)) view = (View) view.getParent();
        // The walk starts at the view itself, so a SoftSnapRecyclerView passed in is returned as
        // it is.
        return (SoftSnapRecyclerView) view;
    }

    /**
     * The top row's first stack plays on its own and keeps its reactions while the strip binds
     * more cards; a snap and a completion each play the next stack; taps pause and resume (a
     * paused feed plays again once another remote stack starts); leaving the feed sends what was
     * watched.
     */
    @Test
    public void feedPlaysAdvancesAndReportsWatched() {
        for (long id : server.stacks(1)) {
            // Each of user 1's stacks gets a 3000 ms duration with a 10 ms preparation delay on
            // the shadow player.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(hls(1, id)), new ShadowMediaPlayer.MediaInfo(3000, 10));
        }
        ActivityController<RebootMainActivity> controller = Robolectric.buildActivity(RebootMainActivity.class).setup();
        // The discovery banner row is waited for too, so the feed has loaded and not only its
        // first cell.
        waitFor("the first stack playing", () -> playing() == 30
                && HomeFeedStore.getInstance().getDiscoveryBannerRow() != null);
        ExoPlayerView exo = (ExoPlayerView) PlaybackManager.getInstance().getActivePlayer();
        ViewGroup cell = (ViewGroup) exo.getParent();
        // The ExoPlayerView's media player was given stack 30's HLS playlist for user 1.
        assertEquals(DataSource.toDataSource(hls(1, 30)), shadowOf(exo.mediaPlayer).getDataSource());
        waitFor("progress", () -> progress(cell) > 0);

        SoftSnapRecyclerView strip = strip(cell);
        // A drag that brings the third card in, and back, binds it; the playing stack's reactions
        // stay in the row, the second marked as a video.
        strip.scrollBy(cell.getWidth(), 0);
        // Scrolling one cell width forward and back binds the third card without moving the
        // playing stack.
        strip.scrollBy(-cell.getWidth(), 0);
        ViewGroup slots = ((View) strip.getParent()).findViewById(R.id.stack_reactions_container);
        // In the reactions row, the second slot's second child is the marker that is visible for a
        // video reaction.
        assertEquals(View.VISIBLE, ((ViewGroup) slots.getChildAt(1)).getChildAt(1).getVisibility());
        // Position 2 of this strip holds stack 31, so the snap there makes it the active stack.
        strip.smoothScrollToPosition(2);
        waitFor("the second stack playing", () -> playing() == 31);
        // The same ExoPlayerView plays each stack in turn, so completing its media player moves
        // play on to stack 32.
        shadowOf(exo.mediaPlayer).invokeCompletionListener();
        waitFor("the third stack playing", () -> playing() == 32);

        // Preparation takes the registered 10 ms, so the clicks wait until the player is playing.
        waitFor("the third stack prepared", () -> exo.mediaPlayer.isPlaying());
        View indicator = ((View) exo.getParent().getParent()).findViewById(R.id.stack_play_indicator);
        // The first tap pauses and shows the play indicator. The second tap resumes and hides it.
        exo.performClick();
        assertFalse(exo.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        exo.performClick();
        assertTrue(exo.mediaPlayer.isPlaying());
        assertEquals(View.GONE, indicator.getVisibility());
        // This third tap leaves the feed paused. Snapping to stack 33 must still start it and
        // clear the static paused flag.
        exo.performClick();
        strip.smoothScrollToPosition(4);
        waitFor("the fourth stack playing", () -> playing() == 33 && exo.mediaPlayer.isPlaying());
        assertFalse(PlaybackManager.paused);

        controller.pause();
        long me = UserPref.get().getUser().getId();
        // Only this viewer's entries are counted. There is one per stack played, 30 to 33, so four
        // in all.
        waitFor("the watched report", () -> server.watched().stream().filter(w -> w.get("viewer_id").equals(me)).count() == 4);
        for (Map<String, Object> w : server.watched()) {
            if (w.get("viewer_id").equals(me)) {
                // The id is compared as a Long, while user_id and duration come back as Doubles,
                // hence 1.0 and 3.0.
                assertTrue(List.of(30L, 31L, 32L, 33L).contains(w.get("id")));
                assertEquals(1.0, w.get("user_id"));
                assertEquals(3.0, w.get("duration"));
            }
        }
        controller.stop().destroy();
    }

    /**
     * Back from Search, the reinitialised feed plays its top row's first stack, whose menu acts
     * on that row's user.
     */
    @Test
    public void backFromSearchPlaysTheTopRow() {
        ActivityController<RebootMainActivity> home = Robolectric.buildActivity(RebootMainActivity.class).setup();
        waitFor("the first stack playing", () -> playing() == 30
                && HomeFeedStore.getInstance().getDiscoveryBannerRow() != null);
        SoftSnapRecyclerView feed = home.get().findViewById(R.id.recycler_view);
        // Position 3 of the feed holds the row whose first stack is 37.
        feed.smoothScrollToPosition(3);
        waitFor("Ines Varga's stack playing", () -> playing() == 37);

        // The calls below follow Android's order for opening Search. Home pauses, Search is set
        // up, then home stops. Coming back, Search pauses, home restarts and resumes, then Search
        // stops and is destroyed.
        shadowOf(home.get()).clickMenuItem(R.id.menu_search);
        home.pause();
        ActivityController<DiscoveryActivity> search = Robolectric.buildActivity(DiscoveryActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        home.stop();
        search.pause();
        home.restart().start().resume();
        search.stop().destroy();
        // Even though stack 37 was playing before Search, the reinitialised feed plays stack 30
        // again.
        waitFor("the top row's first stack playing", () -> playing() == 30);
        // Adapter position 1 is the top row. Its menu container carries the row's User under
        // tag_user, and that user's display name is checked.
        View kebob = feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.stack_kebob_container);
        assertEquals("Mara Quill", ((User) kebob.getTag(R.id.tag_user)).getDisplayName());
        home.pause().stop().destroy();
    }

    /**
     * The feed's header opens Discovery, which takes the player out of the home row's cell and
     * plays its own first stack; back home, the top row's first stack plays again.
     */
    @Test
    public void discoveryFromTheHeaderPlaysItsFirstStack() {
        ActivityController<RebootMainActivity> home = Robolectric.buildActivity(RebootMainActivity.class).setup();
        waitFor("the first stack playing", () -> playing() == 30
                && HomeFeedStore.getInstance().getDiscoveryBannerRow() != null);
        View homePlayer = PlaybackManager.getInstance().getActivePlayer();
        SoftSnapRecyclerView feed = home.get().findViewById(R.id.recycler_view);
        // Position 0 is the discovery header, and it must be laid out before it can be clicked.
        feed.scrollToPosition(0);
        waitFor("the discovery header", () -> feed.getLayoutManager().findViewByPosition(0) != null);
        feed.getLayoutManager().findViewByPosition(0).performClick();
        home.pause();
        ActivityController<DiscoveryActivity> discovery = Robolectric.buildActivity(DiscoveryActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        home.stop();
        waitFor("Discovery's first stack playing", () -> playing() == 35);
        // The player that played in the home cell has been detached, so Discovery's stack 35 plays
        // elsewhere.
        assertNull(homePlayer.getParent());

        discovery.pause();
        home.restart().start().resume();
        discovery.stop().destroy();
        // The detached home player is not reused by this check, which only reads the active
        // player's cell.
        waitFor("the top row's first stack playing", () -> playing() == 30);
        home.pause().stop().destroy();
    }

    /**
     * Your own stack plays clip after clip on the local player, with progress across the whole
     * stack; the end of your strip rewinds its last stack to the first clip, paused on the
     * preview; a vertical snap moves to the next row's first stack, and the detached local
     * player's late callbacks go nowhere; back on screen, your strip starts at its first stack.
     */
    @Test
    public void ownStackPlaysClipsInOrderThenRowsAdvance() throws Exception {
        // Signs in as user 2 so that the first row is the user's own strip, played by the local
        // player.
        InstallationPref.get().setAuthKey(server.auth(2)[0]);
        InstallationPref.get().setSecret(server.auth(2)[1]);
        InstallationPref.get().setUserId(2);
        UserPref.get().setUser(new Gson().fromJson(server.user(2), User.class));
        // Fetches user 2's stacks directly so the test knows their clip ids and order: clips a and
        // b of the first stack, and clip c of the second.
        List<Stack> own = ((ResponsePaginatedStackList) ApiClient.getInstance().executeSync(
                new UserStacksRequest(2, null), true, ResponsePaginatedStackList.class)).getResponse();
        Clip a = own.get(0).getClips().get(0), b = own.get(0).getClips().get(1), c = own.get(1).getClips().get(0);
        for (Clip clip : new Clip[]{a, b, c}) {
            // Durations are keyed by the clip URL with "?quality=low": 3000 ms for a, and 2000 ms
            // for b and c.
            ShadowMediaMetadataRetriever.addMetadata(mp4(clip) + "?quality=low", MediaMetadataRetriever.METADATA_KEY_DURATION, clip == a ? "3000" : "2000");
        }
        // Stack 30 of the next row gets 3000 ms, so the later vertical snap can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(hls(1, 30)), new ShadowMediaPlayer.MediaInfo(3000, 10));
        ActivityController<RebootMainActivity> controller = Robolectric.buildActivity(RebootMainActivity.class).setup();
        waitFor("your first stack playing", () -> playing() == own.get(0).getId()
                && HomeFeedStore.getInstance().getDiscoveryBannerRow() != null);
        LocalVideoView local = (LocalVideoView) PlaybackManager.getInstance().getActivePlayer();
        ShadowVideoView video = shadowOf(local.videoView);
        ViewGroup cell = (ViewGroup) local.getParent();
        assertEquals(mp4(a), video.getVideoURIString());
        video.setDuration(3000);
        // The shadow VideoView does not prepare on its own, so its duration is set and onPrepared
        // is fired by hand.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        video.getOnCompletionListener().onCompletion(null);
        assertEquals(mp4(b), video.getVideoURIString());
        // After clip a, 3000 ms of the stack's 5000 ms have played, so progress is 3000 / 5000 =
        // 0.6.
        assertEquals(0.6f, progress(cell), 0.001f);
        video.setDuration(2000);
        video.getOnPreparedListener().onPrepared(null);
        // Position counts across the stack, so clip b starts at clip a's 3000 ms.
        assertEquals(3000, local.getCurrentPosition());
        video.getOnCompletionListener().onCompletion(null);
        // At the end of clip b, 5000 of 5000 ms have played, so progress is 1. Play then moves to
        // the second stack.
        assertEquals(1f, progress(cell), 0.001f);
        waitFor("your second stack playing", () -> playing() == own.get(1).getId());

        assertEquals(mp4(c), video.getVideoURIString());
        video.getOnPreparedListener().onPrepared(null);
        video.getOnCompletionListener().onCompletion(null);
        // After the strip's last stack completes, its first clip c is loaded again rather than
        // moving on.
        assertEquals(mp4(c), video.getVideoURIString());
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(View.VISIBLE, local.previewView.getVisibility());
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        // The rewound stack pauses on its preview, but that pause leaves the static paused flag
        // unset.
        assertFalse(PlaybackManager.paused);

        // ownStrip holds the cell and scrolls sideways, while feed is the strip that holds
        // ownStrip's row and scrolls between rows.
        SoftSnapRecyclerView ownStrip = strip(cell), feed = strip((View) ownStrip.getParent());
        feed.smoothScrollToPosition(2);
        waitFor("the next row's first stack playing", () -> playing() == 30);
        // These callbacks come from the local player after it has left the screen. Stack 30 must
        // stay the active stack.
        video.getOnCompletionListener().onCompletion(null);
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(30, playing());
        feed.smoothScrollToPosition(1);
        waitFor("your first stack playing again", () -> playing() == own.get(0).getId());
        // Offset 0 shows the strip returned to its first stack.
        assertEquals(0, ownStrip.computeHorizontalScrollOffset());
        controller.pause().stop().destroy();
    }
}
