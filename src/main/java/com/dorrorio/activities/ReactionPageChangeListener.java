/*
 * Reacts to the pager landing on a page. It resets the page timer and stops playback. It then
 * shows either the reaction at that position or the end page and updates the up indicator and
 * progress bar. Finally it asks the adapter to activate a video fragment at that position.
 */
package com.dorrorio.activities;

import android.support.v4.view.ViewPager;

import com.dorrorio.android.R;
import com.dorrorio.clips.ReactionStore;
import com.dorrorio.model.Reaction;
import com.crash.reporting.UserIdentityReporter;

/**
 * Only the onPageSelected callback does any work; the other two are empty.
 */
class ReactionPageChangeListener implements ViewPager.OnPageChangeListener {
    final StackReactionsPagerActivity activity;

    ReactionPageChangeListener(StackReactionsPagerActivity activity) {
        this.activity = activity;
    }

    // Shows the reaction at the selected position, or the end page
    @Override
    public void onPageSelected(int position) {
        activity.pageTimer.reset();
        activity.playbackHelper.stop();
        activity.playbackStarted = false;
        // Positions at or past the list size are the extra pages counted by the adapter and show
        // the end page; with 3 reactions, position 3 is the end page.
        if (position < activity.stackReactionsList.size()) {
            activity.showReaction((Reaction) activity.stackReactionsList.get(position), position);
            try {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_white);
            } catch (Exception exception) {
                UserIdentityReporter.setLong("position", position);
                UserIdentityReporter.setInt("mStackReactionsList.size()", activity.stackReactionsList.size());
                UserIdentityReporter.logException(exception);
            }
            // Only the inbox stack marks reactions as viewed; parseLong throws on a non-numeric
            // id.
            if (activity.stackId == StackReactionsPagerActivity.INBOX_STACK_ID) {
                ReactionStore.getInstance().markViewed(Long.parseLong(((Reaction) activity.stackReactionsList.get(position)).getId()));
            }
        } else {
            activity.showEndPage();
            activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button_selector);
        }
        // Progress is one-based: position 0 sets progress 1.
        activity.progressBar.setProgress(position + 1);
        ((ReactionPagerAdapter) activity.viewPager.getAdapter()).activateFragment(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
