/*
 * Pager adapter that maps positions in the activity's stackReactionsList to reaction fragments,
 * with extraPageCount pages after them. getItem builds a video or photo fragment for each
 * reaction, an empty fragment when the list is empty, or an end fragment past the last reaction.
 * It records each fragment in a position map, so activateFragment can start a video page when
 * ReactionPageChangeListener selects it.
 */
package com.dorrorio.activities;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.dorrorio.fragments.reactions.EmptyReactionsFragment;
import com.dorrorio.fragments.reactions.EndReactionsFragment;
import com.dorrorio.fragments.reactions.PhotoReactionFragment;
import com.dorrorio.fragments.reactions.ReactionFragment;
import com.dorrorio.fragments.reactions.VideoReactionFragment;
import com.dorrorio.model.Reaction;
import com.google.common.collect.Maps;

import java.util.Map;

class ReactionPagerAdapter extends FragmentStatePagerAdapter {
    Context context;
    /**
     * Keyed by position; getItem overwrites an entry when it rebuilds that position, and entries
     * are never removed here.
     */
    Map<Integer,Fragment> fragments;

    final StackReactionsPagerActivity activity;

    public ReactionPagerAdapter(StackReactionsPagerActivity activity, FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.activity = activity;
        this.context = context;
        fragments = Maps.newHashMap();
    }

    // Creates the fragment for the given position
    @Override
    public Fragment getItem(int position)
    {
        ReactionFragment fragment;
        // With an empty list every position, including the extra pages, gets an
        // EmptyReactionsFragment.
        if (activity.stackReactionsList.size() == 0)
        {
            fragment = EmptyReactionsFragment.newInstance();
        } else
        if (position < activity.stackReactionsList.size())
        {
            if ("video".equals(((Reaction)activity.stackReactionsList.get(position)).getType()))
            {
                fragment = VideoReactionFragment.newInstance(position);
            } else
            {
                fragment = PhotoReactionFragment.newInstance(position);
            }
        } else
        {
            fragment = EndReactionsFragment.newInstance(activity.stackId == StackReactionsPagerActivity.INBOX_STACK_ID);
        }
        fragments.put(position, fragment);
        return fragment;
    }

    // Number of pages
    @Override
    public int getCount()
    {
        // Example: 5 reactions with extraPageCount 1 give 6 pages, the last being the end page.
        return activity.stackReactionsList.size() + activity.extraPageCount;
    }

    // Position of the fragment's reaction, -2 when it is gone
    @Override
    public int getItemPosition(Object object)
    {
        long reactionId = ((ReactionFragment)object).getReactionId();
        // A fragment reporting id -1 is placed just after the last reaction, which is the end page
        // position.
        if (reactionId == -1L)
        {
            return activity.stackReactionsList.size();
        }
        for (int i = 0; i < activity.stackReactionsList.size(); i++)
        {
            if (reactionId == Long.parseLong(((Reaction)activity.stackReactionsList.get(i)).getId()))
            {
                return i;
            }
        }
        // POSITION_NONE makes FragmentStatePagerAdapter drop the fragment of a reaction no longer
        // in the list after notifyDataSetChanged.
        return POSITION_NONE;
    }

    public void activateFragment(int position)
    {
        Log.d("##########", "Attempting to activate " + position);
        if (fragments.containsKey(position) && (fragments.get(position) instanceof VideoReactionFragment))
        {
            ((VideoReactionFragment)fragments.get(position)).activate(position);
        }
    }
}
