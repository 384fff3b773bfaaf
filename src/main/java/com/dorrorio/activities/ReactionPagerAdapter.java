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

/**
 * Pages over the activity's reaction list plus extraPageCount trailing pages. Every fragment it
 * creates is kept, keyed by position.
 */
class ReactionPagerAdapter extends FragmentStatePagerAdapter {
    Context context;
    Map<Integer,Fragment> fragments;

    final StackReactionsPagerActivity activity;

    public ReactionPagerAdapter(StackReactionsPagerActivity stackreactionspageractivity, FragmentManager fragmentManager, Context context1) {
        super(fragmentManager);
        activity = stackreactionspageractivity;
        context = context1;
        fragments = Maps.newHashMap();
    }

    // Creates the fragment for the given position
    @Override
    public Fragment getItem(int i)
    {
        ReactionFragment fragment;
        // An empty list yields the empty-state fragment at every position.
        if (activity.stackReactionsList.size() == 0)
        {
            fragment = EmptyReactionsFragment.newInstance();
        } else
        if (i < activity.stackReactionsList.size())
        {
            if ("video".equals(((Reaction)activity.stackReactionsList.get(i)).getType()))
            {
                fragment = VideoReactionFragment.newInstance(i);
            } else
            {
                fragment = PhotoReactionFragment.newInstance(i);
            }
        } else
        {
            // Any position past the list gets the end fragment, flagged when the stack is the
            // inbox.
            fragment = EndReactionsFragment.newInstance(activity.stackId == StackReactionsPagerActivity.INBOX_STACK_ID);
        }
        // Overwrites any earlier entry stored for this position.
        fragments.put(Integer.valueOf(i), fragment);
        return fragment;
    }

    // Number of pages
    @Override
    public int getCount()
    {
        // For example, 3 reactions with extraPageCount 1 give 4 pages.
        return activity.stackReactionsList.size() + activity.extraPageCount;
    }

    // Position of the fragment's reaction, -2 when it is gone
    @Override
    public int getItemPosition(Object obj)
    {
        long reactionId = ((ReactionFragment)obj).getReactionId();
        // A fragment with reaction id -1 is placed at the end position, which equals the list
        // size.
        if (reactionId == -1L)
        {
            return activity.stackReactionsList.size();
        }
        for (int i = 0; i < activity.stackReactionsList.size(); i++)
        {
            // Linear scan; every id in the list must parse as a long.
            if (reactionId == Long.parseLong(((Reaction)activity.stackReactionsList.get(i)).getId()))
            {
                return i;
            }
        }
        return POSITION_NONE;
    }

    public void activateFragment(int i)
    {
        Log.d("##########", (new StringBuilder()).append("Attempting to activate ").append(i).toString());
        // Only video fragments are activated; other fragments at this position are left alone.
        if (fragments.containsKey(Integer.valueOf(i)) && (fragments.get(Integer.valueOf(i)) instanceof VideoReactionFragment))
        {
            ((VideoReactionFragment)fragments.get(Integer.valueOf(i))).activate(i);
        }
    }
}
