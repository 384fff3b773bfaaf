/*
 * Starts a screen with no toolbar and attaches a tagged SunsetFragment with no container, reusing
 * the existing one on recreation. It also places a SunsetContentFragment in main_content_layout,
 * but only on a fresh start, because the fragment manager restores it after recreation.
 */
package com.dorrorio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dorrorio.android.R;
import com.dorrorio.fragments.SunsetContentFragment;

public class SunsetActivity extends BaseActivity {

  /**
   * Holds the tagged fragment, whether it was found again or newly created in onCreate.
   */
  private SunsetFragment sunsetFragment;

  public static void start(Context context) {
    Intent intent = new Intent(context, SunsetActivity.class);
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
    sunsetFragment = (SunsetFragment) fm.findFragmentByTag(SunsetFragment.TAG);
    if (sunsetFragment == null) {
      FragmentTransaction transaction = fm.beginTransaction();
      sunsetFragment = SunsetFragment.newInstance();
      transaction.add(sunsetFragment, SunsetFragment.TAG).commit();
    }

    // A null bundle marks a first creation; on recreation, adding the content fragment again would
    // duplicate it.
    if (savedInstanceState == null) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(R.id.main_content_layout, SunsetContentFragment.newInstance());
      transaction.commit();
    }
  }
}
