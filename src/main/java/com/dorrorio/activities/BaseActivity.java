package com.dorrorio.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.dorrorio.android.R;

/**
 * Base of every screen: a toolbar set as the support action bar above the fragment container
 * main_content_layout, and the animation_container frame drawn over both. Subclasses add their
 * fragments to main_content_layout right after super.onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (showsToolbar()) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            // A null title falls back to the app name.
            String title = getScreenTitle();
            actionBar.setTitle(title != null ? title : getString(R.string.app_name));
            actionBar.setDisplayHomeAsUpEnabled(hasUpNavigation());
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, so the previous screen keeps its state.
        if (item.getItemId() == android.R.id.home && hasUpNavigation()) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Whether the toolbar shows; false hides it and leaves the action bar unset.
     */
    protected boolean showsToolbar() {
        return true;
    }

    /**
     * Title shown in the toolbar; null shows the app name.
     */
    protected String getScreenTitle() {
        return null;
    }

    /**
     * Whether the toolbar shows an up arrow that goes back.
     */
    protected boolean hasUpNavigation() {
        return false;
    }
}
