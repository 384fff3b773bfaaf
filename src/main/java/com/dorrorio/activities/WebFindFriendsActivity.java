/*
 * Shows the web site's find friends page in a WebviewFragment inside the shared content layout,
 * with a title and up navigation.
 */
package com.dorrorio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorrorio.android.R;
import com.dorrorio.fragments.WebviewFragment;

/**
 * The find friends page of the web site.
 */
public class WebFindFriendsActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, WebFindFriendsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start, because after recreation the fragment manager restores the
        // existing WebviewFragment, and adding it again would stack a second page.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_content_layout,
                    WebviewFragment.newInstance(WebviewFragment.getWebUrl("/find_friends"))).commit();
        }
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.settings_find_friends);
    }

    @Override
    protected boolean hasUpNavigation() {
        return true;
    }
}
