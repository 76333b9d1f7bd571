/*
 * Keeps the bottom navigation in step with the main ViewPager. On each page change it selects the
 * matching menu item and refreshes the speed fragment on page 0 or reloads the Wi-Fi list fragment
 * on page 2. It then refreshes the options menu.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;

import com.wifimaster.R;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;
    final BottomNavigationView navigationView;
    MainPageChangeListener(MainActivity mainActivity, BottomNavigationView navigationView) {
        this.activity = mainActivity;
        this.navigationView = navigationView;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Detaching the listener keeps the setSelectedItemId calls below from reaching
        // navListener; it is reattached once the item is set.
        this.navigationView.setOnNavigationItemSelectedListener(null);
        if (position == 0) {
            this.navigationView.setSelectedItemId(R.id.navigation_home);
            if (this.activity.speedFragment != null) {
                this.activity.speedFragment.refresh();
            }
        } else if (position == 2) {
            this.navigationView.setSelectedItemId(R.id.navigation_dashboard);
            if (this.activity.wifiListFragment != null) {
                this.activity.wifiListFragment.reload();
            }
        } else {
            // Any position other than 0 and 2 maps to the data manager item.
            this.navigationView.setSelectedItemId(R.id.navigation_datamgr);
        }
        this.navigationView.setOnNavigationItemSelectedListener(this.activity.navListener);
        this.activity.refreshOptionsMenu();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
