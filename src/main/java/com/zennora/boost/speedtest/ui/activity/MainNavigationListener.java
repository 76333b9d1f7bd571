/*
 * Maps bottom navigation items to view pager pages and reports whether each selection was handled.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;

import com.wifimaster.R;

/**
 * Handles all bottom navigation events
 */
class MainNavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {
  final MainActivity activity;

  MainNavigationListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override public boolean onNavigationItemSelected(MenuItem item) {

    boolean ret = true;

    // Page order differs from menu order: home shows page 0, the data manager shows page 1 and the
    // dashboard shows page 2.
    switch (item.getItemId()) {
      case R.id.navigation_home: {
        activity.viewPager.setCurrentItem(0);
      }
      break;
      case R.id.navigation_dashboard: {
        activity.viewPager.setCurrentItem(2);
      }
      break;
      case R.id.navigation_datamgr: {
        activity.viewPager.setCurrentItem(1);
      }
      break;
      default: {
        activity.onOtherNavigationItem();
        // Returning false for other items tells BottomNavigationView not to show them as selected,
        // after the activity has had a chance to react.
        ret = false;
      }
    }
    return ret;
  }
}
