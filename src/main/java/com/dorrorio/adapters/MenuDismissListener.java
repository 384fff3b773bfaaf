/*
 * Dismiss listener attached to each kebob popup; it clears the adapter's activeMenu, so
 * dismissMenu stops acting on a closed menu.
 */
package com.dorrorio.adapters;

import android.support.v7.widget.PopupMenu;

class MenuDismissListener implements PopupMenu.OnDismissListener {
    final MainFeedAdapter outer;

    MenuDismissListener(MainFeedAdapter adapter) {
        this.outer = adapter;
    }

    @Override
    public void onDismiss(PopupMenu popupMenu) {
        outer.activeMenu = null;
    }
}
