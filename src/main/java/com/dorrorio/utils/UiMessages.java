/*
 * Every public dialog method resolves its title and content from string resources, several
 * formatted with the user's display name, and passes them with a positive-label resource and the
 * caller's callback to showConfirmDialog. That one builder sets the shared cancel label, so all
 * four dialogs differ only in text. The toast needs no Context from the caller.
 */
package com.dorrorio.utils;

import android.content.Context;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorrorio.android.R;
import com.dorrorio.model.User;

/**
 * Toasts and the confirmation dialogs for blocking, reporting and deleting. Each dialog runs the
 * given callback when its positive button is pressed; the negative button only dismisses it.
 */
public class UiMessages {

    /**
     * Shows a short toast with the string. Must be called on the main thread.
     */
    public static void showToast(int stringRes) {
        // The application context from ApplicationData lets this be called without an activity at
        // hand.
        Toast.makeText(ApplicationData.getAppContext(), stringRes, Toast.LENGTH_SHORT).show();
    }

    public static void showBlockUserDialog(Context context, User user, MaterialDialog.SingleButtonCallback onBlock) {
        // The name is read once and formatted into both the title and the content.
        String name = user.getDisplayName();
        showConfirmDialog(context, context.getString(R.string.dialog_block_user_title, name),
                context.getString(R.string.dialog_block_user_content, name),
                R.string.dialog_block_user_positive, onBlock);
    }

    public static void showReportStackDialog(Context context, User user, MaterialDialog.SingleButtonCallback onReport) {
        // This title takes no format argument; only the content names the user.
        showConfirmDialog(context, context.getString(R.string.dialog_report_stack_title),
                context.getString(R.string.dialog_report_stack_content, user.getDisplayName()),
                R.string.dialog_report_positive, onReport);
    }

    public static void showReportUserDialog(Context context, User user, MaterialDialog.SingleButtonCallback onReport) {
        String name = user.getDisplayName();
        // As with blocking, the same name fills both the title and the content.
        showConfirmDialog(context, context.getString(R.string.dialog_report_user_title, name),
                context.getString(R.string.dialog_report_user_content, name),
                R.string.dialog_report_positive, onReport);
    }

    public static void showDeleteStackDialog(Context context, MaterialDialog.SingleButtonCallback onDelete) {
        // No user is involved here, so all three strings are fixed resources.
        showConfirmDialog(context, context.getString(R.string.dialog_delete_stack_title),
                context.getString(R.string.dialog_delete_stack_content),
                R.string.dialog_delete_stack_positive, onDelete);
    }

    /**
     * Title and content arrive already formatted, while positiveText is a string resource id, not
     * text.
     */
    private static void showConfirmDialog(Context context, String title, String content, int positiveText,
                                          MaterialDialog.SingleButtonCallback onPositive) {
        // The dialog is built on the caller's context and shown at once, without keeping a
        // reference to it.
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(positiveText)
                .negativeText(R.string.dialog_cancel)
                .onPositive(onPositive)
                .show();
    }
}
