package com.dorrorio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorrorio.android.R;
import com.dorrorio.clips.ApiClient;
import com.dorrorio.clips.NudgePrefs;
import com.dorrorio.clips.ReactionStore;
import com.dorrorio.model.Reaction;
import com.dorrorio.model.ResponseReactionList;
import com.dorrorio.model.User;
import com.dorrorio.model.event.ReactionListEvent;
import com.dorrorio.preferences.UserPref;
import com.dorrorio.request.ReactionListRequest;
import com.dorrorio.utils.ApplicationData;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the reactions to one stack, or through the inbox of reactions to your stacks
 * (stack id INBOX_STACK_ID). Photos move on after a few seconds and videos when they end; a last
 * page closes the pager.
 */
public class StackReactionsPagerActivity extends BaseActivity {
    /** The stack id of the inbox; the inbox store announces its changes under it. */
    public static final long INBOX_STACK_ID = -1L;
    private static final String EXTRA_STACK_ID = "EXTRA_STACK_ID";
    private static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    private static final long PHOTO_MILLIS = 4000L;
    private static final int MENU_DELETE = 1;
    private static final int MENU_REPORT = 2;
    private static final int MENU_BLOCK = 3;

    long stackId;
    long userId;
    List stackReactionsList = new ArrayList<Reaction>();
    /** The end page after the reactions. */
    int extraPageCount = 1;
    ViewPager viewPager;
    ProgressBar progressBar;
    View loadingView;
    ReactionActionsFragment actionsFragment;
    ReactionPageTimer pageTimer;
    ReactionPlaybackHelper playbackHelper;
    boolean playbackStarted;
    private ReactionPageChangeListener pageChangeListener;

    public static void start(Context context, long stackId, long userId) {
        Intent intent = new Intent(context, StackReactionsPagerActivity.class);
        intent.putExtra(EXTRA_STACK_ID, stackId);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stackId = getIntent().getLongExtra(EXTRA_STACK_ID, INBOX_STACK_ID);
        userId = getIntent().getLongExtra(EXTRA_USER_ID, 0L);

        actionsFragment = (ReactionActionsFragment) getSupportFragmentManager().findFragmentByTag(ReactionActionsFragment.TAG);
        if (actionsFragment == null) {
            actionsFragment = ReactionActionsFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(actionsFragment, ReactionActionsFragment.TAG).commit();
        }

        View view = getLayoutInflater().inflate(R.layout.view_reactions_pager,
                (ViewGroup) findViewById(R.id.main_content_layout));
        viewPager = (ViewPager) view.findViewById(R.id.reactions_pager);
        progressBar = (ProgressBar) view.findViewById(R.id.reactions_progress);
        loadingView = view.findViewById(R.id.reactions_loading);
        pageTimer = new ReactionPageTimer(this);
        playbackHelper = new ReactionPlaybackHelper(this);
        pageChangeListener = new ReactionPageChangeListener(this);
        viewPager.setAdapter(new ReactionPagerAdapter(this, getSupportFragmentManager(), this));
        viewPager.addOnPageChangeListener(pageChangeListener);

        loadReactions();
    }

    @Override
    protected boolean hasUpNavigation() {
        return true;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.reactions_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationData.getBus().register(this);
    }

    @Override
    protected void onPause() {
        ApplicationData.getBus().unregister(this);
        pageTimer.reset();
        playbackHelper.stop();
        // Viewed inbox reactions are reported as the inbox closes, before the home screen resumes
        // and asks for the unread count.
        if (stackId == INBOX_STACK_ID && isFinishing()) {
            ReactionStore.getInstance().flushViewed();
        }
        super.onPause();
    }

    /**
     * The inbox is fetched again by its store; a stack's reactions are asked for.
     */
    private void loadReactions() {
        if (stackId == INBOX_STACK_ID) {
            ReactionStore.getInstance().fetchReactions(true);
        } else {
            ApiClient.getInstance().execute(new ReactionListRequest(Long.toString(userId), Long.toString(stackId)),
                    new ReactionListCallback(ResponseReactionList.class, stackId));
        }
    }

    @Subscribe
    public void onReactionListEvent(ReactionListEvent event) {
        if (event.getStackId() != stackId) {
            return;
        }
        // Posts may come from any thread.
        runOnUiThread(new ReactionListUpdateTask(this, event));
    }

    /**
     * Called by ReactionListUpdateTask once the new list is in place.
     */
    void onReactionsUpdated() {
        progressBar.setMax(stackReactionsList.size() + extraPageCount);
        supportInvalidateOptionsMenu();
        // The pager is sent back to page 0 after this; show that page once it is there.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                pageChangeListener.onPageSelected(viewPager.getCurrentItem());
            }
        });
    }

    void showReaction(Reaction reaction, int position) {
        User sender = reaction.getSenderUser();
        if (sender != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(sender.getDisplayName());
        }
        if (!"video".equals(reaction.getType())) {
            pageTimer.start(PHOTO_MILLIS);
        }
        // Once, at a reaction from someone you don't follow: say where to turn such reactions off.
        if (sender != null && !sender.getFollowing() && !UserPref.get().isMe(sender.getId())
                && !NudgePrefs.isStrangerNudgeShown(this)) {
            new MaterialDialog.Builder(this)
                    .content(R.string.reactions_stranger_nudge)
                    .positiveText(R.string.reactions_stranger_nudge_settings)
                    .negativeText(R.string.reactions_stranger_nudge_ok)
                    .onPositive(new OpenWebSettingsListener(this))
                    .onNegative(new ActivityDialogListener(this))
                    .show();
        }
        supportInvalidateOptionsMenu();
    }

    void showEndPage() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getScreenTitle());
        }
        supportInvalidateOptionsMenu();
    }

    public List<Reaction> getReactions() {
        return (List<Reaction>) stackReactionsList;
    }

    public boolean isCurrentPage(int position) {
        return viewPager.getCurrentItem() == position;
    }

    public void playVideo(VideoView videoView, String url) {
        playbackHelper.play(videoView, url);
        playbackStarted = true;
    }

    void showNextPage() {
        int next = viewPager.getCurrentItem() + 1;
        if (next < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(next, true);
        }
    }

    private Reaction getCurrentReaction() {
        int position = viewPager.getCurrentItem();
        return position < stackReactionsList.size() ? (Reaction) stackReactionsList.get(position) : null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.reactions_delete);
        menu.add(Menu.NONE, MENU_REPORT, Menu.NONE, R.string.reactions_report);
        menu.add(Menu.NONE, MENU_BLOCK, Menu.NONE, R.string.reactions_block);
        return true;
    }

    /**
     * Deleting is for reactions to your own stacks; reporting and blocking for other senders.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Reaction reaction = getCurrentReaction();
        boolean mine = reaction != null && isMe(reaction.getRecipientUserId());
        boolean fromOther = reaction != null && reaction.getSenderUserId() != null && !isMe(reaction.getSenderUserId());
        menu.findItem(MENU_DELETE).setVisible(mine);
        menu.findItem(MENU_REPORT).setVisible(fromOther);
        menu.findItem(MENU_BLOCK).setVisible(fromOther && reaction.getSenderUser() != null);
        return super.onPrepareOptionsMenu(menu);
    }

    private static boolean isMe(String userId) {
        return userId != null && userId.matches("\\d+") && UserPref.get().isMe(Long.parseLong(userId));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Reaction reaction = getCurrentReaction();
        if (reaction == null) {
            return super.onOptionsItemSelected(item);
        }
        switch (item.getItemId()) {
            case MENU_DELETE:
                confirm(getString(R.string.reactions_delete_confirm), new DeleteReactionDialogListener(this));
                return true;
            case MENU_REPORT:
                confirm(getString(R.string.reactions_report_confirm), new ReportReactionDialogListener(this));
                return true;
            case MENU_BLOCK:
                confirm(getString(R.string.reactions_block_confirm, reaction.getSenderUser().getDisplayName()),
                        new BlockUserDialogListener(this));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void confirm(String content, MaterialDialog.SingleButtonCallback onConfirm) {
        new MaterialDialog.Builder(this)
                .content(content)
                .positiveText(R.string.reactions_confirm_yes)
                .negativeText(R.string.reactions_confirm_cancel)
                .onPositive(onConfirm)
                .show();
    }
}
