/*
 * Handles the boost button. With no app selected it shows a toast. Otherwise it disables the
 * button and resets the boost count, then handles each locked app in the list: it kills the app's
 * background processes, touches it in BoostTaskStore and posts a handler message for it. Last, it
 * schedules BoosterResultRunnable with the list size taken before the loop.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.zennora.boost.speedtest.log.Logger;
import com.zennora.boost.speedtest.model.app.AppInfo;
import com.zennora.boost.speedtest.sqlite.BoostTaskStore;
import com.zennora.boost.speedtest.utils.AppSettings;
import com.wifimaster.R;

class BoosterClickListener implements View.OnClickListener {
    final BoosterActivity activity;
    BoosterClickListener(BoosterActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (activity.appCount == 0) {
            Toast.makeText(activity, R.string.booster_none_selected, Toast.LENGTH_SHORT).show();
        } else {
            activity.boostButton.setEnabled(false);
            Toast.makeText(activity, R.string.booster_toast, Toast.LENGTH_SHORT).show();
            AppSettings.getInstance().resetBoostCount();
            int size = activity.appList.size();
            int boostCount = 0;
            for (int i = 0; i < activity.appList.size(); i++) {
                Logger.logDebugFormatted("booster new: ", "i, size: " + i + ", " + activity.appList.size());
                AppInfo appInfo = activity.appList.get(i);
                if (appInfo != null) {
                    if (appInfo.isLocked()) {
                        activity.activityManager.killBackgroundProcesses(appInfo.getPkgName());
                        BoostTaskStore.getInstance().touch(appInfo.getPkgName());
                        // stagger the per-app messages by 120 ms each
                        activity.handler.sendEmptyMessageDelayed(i, boostCount * 120);
                        // Only locked apps advance boostCount, while the message what is the list
                        // index, so locked apps at 0, 2 and 3 send 0, 2 and 3 at 0, 120 and 240
                        // ms.
                        boostCount++;
                    }
                }
            }
            // The result follows the last message by 20 ms; for three boosted apps that is 3 * 120
            // + 20 = 380 ms.
            new Handler().postDelayed(new BoosterResultRunnable(this, size), boostCount * 120 + 20);
        }
    }
}
