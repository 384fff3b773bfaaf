/*
 * Menu listener for stacks of other users, set by the adapter's kebob click. Block and report each
 * open a confirmation dialog, and a confirmed dialog's callback queues the network task on the
 * adapter's executor. It returns true only for those two item ids, so any other item is left
 * unhandled.
 */
package com.dorrorio.adapters;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.dorrorio.android.R;
import com.dorrorio.model.Stack;
import com.dorrorio.model.User;
import com.dorrorio.utils.UiMessages;

class StackMenuListener implements PopupMenu.OnMenuItemClickListener {
    final MainFeedAdapter outer;
    /**
     * The stack owner and stack captured when the menu opened; the report path reads both.
     */
    User user;
    Stack stack;

    StackMenuListener(MainFeedAdapter adapter, User user, Stack stack) {
        this.outer = adapter;
        this.user = user;
        this.stack = stack;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        boolean returnValue = false;
        switch (menuItem.getItemId()) {
            case R.id.menu_block_user:
                UiMessages.showBlockUserDialog(outer.context, user, new BlockDialogCallback(this));
                returnValue = true;
                break;
            case R.id.menu_report_stack:
                UiMessages.showReportStackDialog(outer.context, user, new ReportDialogCallback(this));
                returnValue = true;
                break;
            default:
                break;
        }
        return returnValue;
    }
}
