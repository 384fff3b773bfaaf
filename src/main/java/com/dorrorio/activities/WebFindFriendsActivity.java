package com.dorrorio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorrorio.android.R;
import com.dorrorio.fragments.WebPageFragment;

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
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_content_layout,
                    WebPageFragment.newInstance(WebPageFragment.getWebUrl("/find_friends"), "web_find_friends")).commit();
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

    /**
     * The page starts screens through this activity; their results go back to the page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.main_content_layout);
        if (page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }
}
