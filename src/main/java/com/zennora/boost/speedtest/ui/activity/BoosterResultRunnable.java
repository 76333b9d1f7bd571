/*
 * Opens the booster result screen after the staggered boost messages. It joins the package names
 * still in the activity's list with semicolons, marks those apps locked and picks a random boost
 * rate. It passes the number of apps gone from the list, the all-boosted flag and the rate as
 * extras, then finishes the booster activity.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.content.Intent;

import com.wifimaster.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

class BoosterResultRunnable implements Runnable {
    final BoosterClickListener clickListener;
    /**
     * List size captured when the boost button was clicked.
     */
    final int count;
    BoosterResultRunnable(BoosterClickListener clickListener, int count) {
        this.clickListener = clickListener;
        this.count = count;
    }
    @Override
    public void run() {
        Intent intent = new Intent(clickListener.activity, BoosterResultActivity.class);
        Map params = new HashMap();
        if (clickListener.activity.appList.size() != 0) {
            String names = "";
            for (int i = 0; i < clickListener.activity.appList.size(); i++) {
                if (i != clickListener.activity.appList.size() - 1) {
                    names = names + clickListener.activity.appList.get(i).getPkgName() + ";";
                } else {
                    names = names + clickListener.activity.appList.get(i).getPkgName();
                }
                clickListener.activity.appList.get(i).setLocked(true);
            }
            clickListener.activity.isBoostedAll = false;
            params.put("name", names);
            Random r = new Random();
            // With n = count minus the current list size, the rate is nextInt(n + 1) + n, a value
            // from n to 2n; for count 5 with 2 apps left, n is 3 and the rate falls between 3 and
            // 6.
            clickListener.activity.boostRate = r.nextInt((this.count - clickListener.activity.appList.size()) + 1) + (this.count - clickListener.activity.appList.size());
        } else {
            params.put("name", "");
        }
        intent.putExtra("booster_apps_num", this.count - clickListener.activity.appList.size());
        intent.putExtra("is_boosted_all", clickListener.activity.isBoostedAll);
        intent.putExtra("booster_speed_improved", clickListener.activity.boostRate + "%");
        clickListener.activity.startActivity(intent);
        clickListener.activity.overridePendingTransition(R.anim.anim_fade, R.anim.anim_hold);
        clickListener.activity.removedCount = 0;
        clickListener.activity.finish();
    }
}
