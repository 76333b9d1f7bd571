/*
 * Retry button on the signal boost result: it opens a fresh WBSpeedTestActivity and finishes the
 * result screen, so back does not return to it.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.content.Intent;
import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final SignalBoostResultActivity activity;
    RetryClickListener(SignalBoostResultActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, WBSpeedTestActivity.class));
        activity.finish();
    }
}
