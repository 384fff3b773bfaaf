/*
 * Runnable that replaces the pager activity's reaction list with the one from a ReactionListEvent.
 * It keeps any entries whose id is "-1" at the front and appends the event's reactions. It then
 * refreshes the adapter, jumps to page 0 without animation and hides the loading view.
 */
package com.dorrorio.activities;

import android.view.View;

import com.dorrorio.android.R;
import com.dorrorio.model.Reaction;
import com.dorrorio.model.event.ReactionListEvent;
import com.crash.reporting.UserIdentityReporter;
import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;

class ReactionListUpdateTask implements Runnable {
    final ReactionListEvent event;
    final StackReactionsPagerActivity activity;

    ReactionListUpdateTask(StackReactionsPagerActivity activity, ReactionListEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        try
        {
            // If setting the up indicator fails, the failure is reported with the stack id and
            // both list sizes, and the update carries on.
            activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_white);
        }
        catch (Exception exception)
        {
            UserIdentityReporter.setLong("stackId", activity.stackId);
            UserIdentityReporter.setInt("mStackReactionsList.size()", activity.stackReactionsList.size());
            UserIdentityReporter.setInt("event.getReactionList().size()", event.getReactionList().size());
            UserIdentityReporter.logException(exception);
        }
        List list = Lists.newArrayList();
        for (Iterator iterator = activity.stackReactionsList.iterator(); iterator.hasNext();) {
            Reaction reaction = (Reaction)iterator.next();
            // Entries with id "-1" survive the replacement; for example a list [-1, 7, 9] with
            // event reactions [12, 15] becomes [-1, 12, 15].
            if ("-1".equals(reaction.getId()))
            {
                list.add(reaction);
            }
        }

        activity.stackReactionsList = Lists.newArrayList(list);
        activity.stackReactionsList.addAll(event.getReactionList());
        activity.onReactionsUpdated();
        activity.viewPager.getAdapter().notifyDataSetChanged();
        activity.viewPager.setCurrentItem(0, false);
        if (activity.loadingView != null)
        {
            activity.loadingView.setVisibility(View.GONE);
        }
    }
}
