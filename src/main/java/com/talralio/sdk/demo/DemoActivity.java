package com.talralio.sdk.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;

import com.talralio.sdk.R;
import com.talralio.sdk.ShakeDetector;

/**
 * Shown once after install: teaches the shake gesture that opens the feedback screen. The user can
 * try the shake here; a tap anywhere closes the screen.
 */
public class DemoActivity extends Activity implements ShakeDetector.Listener
{
    /**
     * True while a dialog is up, so repeated shakes do not stack dialogs. DemoDialogClickListener
     * clears it.
     */
    boolean dialogShowing = false;

    private final ShakeDetector shakeDetector = new ShakeDetector(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View root = getLayoutInflater().inflate(R.layout.bb_demo_activity, null);
        root.setOnClickListener(new FinishClickListener(this));
        setContentView(root);

        findViewById(R.id.bb_demo_finger).startAnimation(AnimationUtils.loadAnimation(this, R.anim.bb_shake));
        showDialog("Shake your device on any screen to send feedback about it. Try it now, then tap anywhere to close.");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        shakeDetector.register((SensorManager) getSystemService(SENSOR_SERVICE));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        shakeDetector.unregister();
    }

    @Override
    public void onShake()
    {
        if (!dialogShowing)
        {
            findViewById(R.id.bb_demo_finger).startAnimation(AnimationUtils.loadAnimation(this, R.anim.bb_shake));
            showDialog("That's it! On other screens a shake takes a screenshot that you can mark up and send.");
        }
    }

    private void showDialog(String message)
    {
        dialogShowing = true;
        // Not cancelable, so the flag is only cleared through the button.
        new AlertDialog.Builder(this)
                .setTitle("Shake for feedback")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DemoDialogClickListener(this))
                .show();
    }
}
