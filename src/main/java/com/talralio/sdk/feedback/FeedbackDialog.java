package com.talralio.sdk.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.talralio.sdk.R;

/**
 * A simple dialog that displays the screenshot to be sent, allows the user to annotate with
 * text and finally, causes the feedback to be sent.
 */
public class FeedbackDialog extends Dialog
{
    /**
     * The activity that is finished when the dialog is cancelled or sent.
     */
    final Activity owner;
    final EditText messageInput;
    final Bitmap screenshot;

    public FeedbackDialog(Activity context, Bitmap screenshot)
    {
        super(context, R.style.dialog_feedback);
        owner = context;
        this.screenshot = screenshot;
        // Not cancelable, so back presses reach DialogKeyListener instead of silently dismissing
        // the dialog.
        setCancelable(false);

        setContentView(R.layout.bb_feedback_dialog);
        // Full-screen size must be set after setContentView, or the theme's size is kept.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        messageInput = (EditText)findViewById(R.id.bb_feedback_edit_text);

        ((ImageView) findViewById(R.id.bb_screenshot_image_view)).setImageBitmap(screenshot);
        // Buttons are bound only after the layout is set, because findViewById needs it.
        bindButtons();
    }

    public void bindButtons()
    {
        // Set key listener to cancel on back presses
        setOnKeyListener(new DialogKeyListener(this));

        findViewById(R.id.bb_cancel_btn).setOnClickListener(new DialogCancelListener(this));
        findViewById(R.id.bb_send_btn).setOnClickListener(new DialogSendListener(this));
    }

}
