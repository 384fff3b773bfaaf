/*
 * Handles popup menu choices for one stack, holding the feed adapter and that stack. Delete opens
 * a confirmation dialog whose listener carries the deletion forward. Undo asks the adapter's
 * activity to undo the last clip.
 */
package com.dorrorio.adapters;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.dorrorio.activities.RebootMainActivity;
import com.dorrorio.android.R;
import com.dorrorio.model.Stack;
import com.dorrorio.utils.UiMessages;

class SelfStackMenuListener implements PopupMenu.OnMenuItemClickListener {
    final MainFeedAdapter owner;
    Stack stack;

    SelfStackMenuListener(MainFeedAdapter owner, Stack stack) {
        this.owner = owner;
        this.stack = stack;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.menu_delete_stack:
                UiMessages.showDeleteStackDialog(owner.context, new DeleteStackDialogListener(this));
                handled = true;
                break;
            case R.id.menu_undo_clip:
                final RebootMainActivity activity = owner.getActivity();
                // The activity can be null, and the item still counts as handled.
                if (activity != null) activity.undoLastClip();
                handled = true;
                break;
            default:
                // Unknown items return false, so the menu reports them as not consumed.
                handled = false;
        }

        return handled;
    }
}
