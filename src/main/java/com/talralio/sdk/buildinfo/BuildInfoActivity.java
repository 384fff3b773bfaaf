/*
 * Shows the app and device facts from SystemInfoCollector as plain text in one TextView, built
 * once when the screen is created.
 */
package com.talralio.sdk.buildinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.talralio.sdk.R;
import com.talralio.sdk.utils.SystemInfoCollector;

import java.util.Map;

/**
 * Lists the app build and device facts that a feedback report carries, one "name: value" a line.
 */
public class BuildInfoActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, which would otherwise make this call throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bb_build_info_activity);

        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> entry : SystemInfoCollector.collect(this).entrySet())
        {
            // Lines follow the collector's insertion order, and a missing value prints as "null".
            text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
        ((TextView) findViewById(R.id.bb_build_info_text)).setText(text);
    }
}
