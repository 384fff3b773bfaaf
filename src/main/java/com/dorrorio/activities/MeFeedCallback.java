/*
 * Builds the main feed's rows from a feed reply and hands them to HomeFeedStore. Null rows are
 * dropped. A row of the signed-in user's own local clips may then be put first: pending uploads
 * from ClipDatabase when the activity asks for them, or otherwise recent clips when the server
 * sent no "me_and_stacks" row. After storing the rows it marks the fragment feedReady, resets
 * playback to the top row and calls onFeedReady. onStart raises feedLoading and onFinish lowers
 * it, each followed by a loading-state update.
 */
package com.dorrorio.activities;

import com.dorrorio.android.R;
import com.dorrorio.clips.ApiCallback;
import com.dorrorio.clips.HomeFeedStore;
import com.dorrorio.clips.ClipDatabase;
import com.dorrorio.clips.ClipRecord;
import com.dorrorio.model.Clip;
import com.dorrorio.model.InternalResponsePaginatedStackList;
import com.dorrorio.model.MainFeedRow;
import com.dorrorio.model.MainFeedUserStacksRow;
import com.dorrorio.model.ResponseMeFeed;
import com.dorrorio.model.Stack;
import com.dorrorio.player.PlaybackManager;
import com.dorrorio.preferences.UserPref;
import com.dorrorio.utils.UiMessages;
import com.google.common.collect.Lists;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.List;

class MeFeedCallback extends ApiCallback<ResponseMeFeed> {
    final MeFeedFragment fragment;

    MeFeedCallback(MeFeedFragment fragment, Class type) {
        super(type);
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        this.fragment.feedLoading = true;
        this.fragment.updateActivity();
    }

    @Override
    public void onFailure(Request request, ResponseMeFeed meFeedRows, int code, Exception e) {
        // The rows already shown stay.
        UiMessages.showToast(R.string.no_connectivity);
    }

    @Override
    public void onSuccess(Response response, ResponseMeFeed meFeedRows) {
        // Set before the activity check, so the fragment counts as loaded even when it is detached
        // and nothing below runs.
        this.fragment.feedLoaded = true;

        List<MainFeedRow> fullRows = Lists.newArrayList();

        // Null entries are skipped so the type check below and the store never meet a null row.
        for (MainFeedRow mainFeedRow : meFeedRows.getResponse()) {
            if (mainFeedRow != null) {
                fullRows.add(mainFeedRow);
            }
        }

        RebootMainActivity mainActivity = this.fragment.getMeFeedActivity();

        if (mainActivity != null) {
            List<Clip> clips = Lists.newArrayList();

            // When any pending clip exists, the own-row check below is skipped, so the local row
            // is added even if the server also sent a me_and_stacks row.
            if (mainActivity.includePendingClips) {
                List<ClipRecord> records = ClipDatabase.getInstance().getPendingClips();
                Clip clip;
                for (ClipRecord rec : records) {
                    // Only the local file path is set on these clips; no other Clip field is
                    // filled here.
                    clip = new Clip();
                    clip.setLocalFilePath(rec.getFilePath());
                    clips.add(clip);
                }
            }

            if (clips.size() == 0) {
                boolean hasSelfStacks = false;
                for (MainFeedRow mainFeedRow : fullRows) {
                    // Matched by type string; the local row built below is given the same string.
                    if ("me_and_stacks".equals(mainFeedRow.getType())) {
                        hasSelfStacks = true;
                        break;
                    }
                }

                if (!hasSelfStacks) {
                    // No own row in the feed: show the recent local clips instead
                    List<ClipRecord> records = ClipDatabase.getInstance().getRecentClips();
                    Clip clip;
                    for (ClipRecord rec : records) {
                        clip = new Clip();
                        clip.setLocalFilePath(rec.getFilePath());
                        clips.add(clip);
                    }
                }
            }

            // Example: two pending clips give one stack of two clips. With no pending clips, no
            // own row from the server and three recent clips, it is one stack of three. In every
            // other case no row is added.
            if (clips.size() > 0) {
                Stack stack = new Stack();
                stack.setClips(clips);
                stack.setUserId(UserPref.get().getUser().getId());
                stack.setUser(UserPref.get().getUser());
                // Seconds since the epoch: milliseconds divided by 1000.
                stack.setCreatedAt(System.currentTimeMillis() / 1000L);
                stack.setLocation("");

                MainFeedUserStacksRow mainFeedUserStacksRow = new MainFeedUserStacksRow();
                mainFeedUserStacksRow.setType("me_and_stacks");
                mainFeedUserStacksRow.setUser(UserPref.get().getUser());

                InternalResponsePaginatedStackList myStack = new InternalResponsePaginatedStackList();
                myStack.setResponse(Lists.newArrayList(stack));
                mainFeedUserStacksRow.setStacks(myStack);

                // Add the current user to position 0
                fullRows.add(0, mainFeedUserStacksRow);
            }

            // The rows go to HomeFeedStore together with the page token from the response meta.
            HomeFeedStore.getInstance().addFeedRows(fullRows, meFeedRows.getMeta().getPrevPage());

            this.fragment.feedReady = true;

            // The new list starts playback at the top row, below the discovery header when it shows.
            PlaybackManager.getInstance().setVerticalPosition(HomeFeedStore.getInstance().isDiscoveryEnabled() ? 1 : 0);

            mainActivity.onFeedReady();
        }
    }

    @Override
    public void onFinish() {
        this.fragment.feedLoading = false;
        this.fragment.updateActivity();
    }
}
