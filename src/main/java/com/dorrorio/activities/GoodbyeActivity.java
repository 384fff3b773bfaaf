/*
 * Starts a screen with no toolbar and attaches two fragments when it is created. The first is
 * added by tag with no container view and is found again on recreation, so only one instance is
 * kept. The second is a MainContentFragment placed in main_content_layout, and it is added only on
 * a fresh start.
 */
package com.dorrorio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dorrorio.android.R;
import com.dorrorio.fragments.MainContentFragment;

public class GoodbyeActivity extends BaseActivity {
    /**
     * Holds the tagged fragment, whether it was found again or newly created in onCreate.
     */
    private GoodbyeFragment goodbyeFragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, GoodbyeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean showsToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        // Reuse the tagged fragment if it survived a configuration change
        goodbyeFragment = (GoodbyeFragment) fm.findFragmentByTag(GoodbyeFragment.TAG);
        if (goodbyeFragment == null) {
            FragmentTransaction transaction = fm.beginTransaction();
            goodbyeFragment = GoodbyeFragment.newInstance();
            transaction.add(goodbyeFragment, GoodbyeFragment.TAG).commit();
        }

        // A non-null bundle means the activity is being recreated, and the fragment manager
        // restores the content fragment itself; adding it here too would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.main_content_layout, MainContentFragment.newInstance());
            transaction.commit();
        }
    }
}
