/*
 * Runs one network speed test with a gauge. onCreate leaves when NetworkState reports type 99;
 * otherwise it binds the views and registers with SpeedTestManager, and onResume posts 1002 to
 * ScanHandler, which starts the test and a ping thread. onItemFound moves the gauge, keeps the top
 * speed and counts items, and onScanFinished saves that speed and fades the gauge out, at once for
 * a single item or through a delayed 1003. When that fade ends, ScanEndAnimatorListener shows a
 * rescan panel for a single item or sends 1001 to open WBResultActivity.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennora.boost.speedtest.log.Logger;
import com.zennora.boost.speedtest.model.speed.ResultPackage;
import com.zennora.boost.speedtest.model.wifilist.ScanResult;
import com.zennora.boost.speedtest.speedcallback.SpeedResultListener;
import com.zennora.boost.speedtest.speedcallback.SpeedTestManager;
import com.zennora.boost.speedtest.sqlite.BoostTaskStore;
import com.zennora.boost.speedtest.ui.view.SpeedTestView;
import com.zennora.boost.speedtest.utils.ActivityHandler;
import com.zennora.boost.speedtest.utils.AppSettings;
import com.zennora.boost.speedtest.utils.AppUtil;
import com.zennora.boost.speedtest.utils.NetworkState;
import com.zennora.boost.speedtest.utils.NetworkUtils;
import com.zennora.boost.speedtest.utils.NotificationUtil;
import com.wifimaster.R;

import java.util.HashMap;
import java.util.Map;

public class WBSpeedTestActivity extends AppCompatActivity implements View.OnClickListener,
        SpeedResultListener, SpeedTestView.PointerChangeListener {
    /**
     * SSID from NetworkUtils; it becomes resultPackage's ip and the key under which onScanFinished
     * saves the speed.
     */
    private String networkKey;
    /**
     * Largest speed reported by onItemFound in this activity; it is never reset, so a rescan keeps
     * the earlier run's maximum.
     */
    private double maxSpeed = 0;
    /**
     * True between onPause and the next onResume; it picks what onResume does and stops
     * onScanFinished from fading out while the screen is hidden.
     */
    private boolean paused = false;
    /**
     * Created in initData; package-visible so ScanEndAnimatorListener can send 1001 to it.
     */
    ScanHandler handler;
    private ResultPackage resultPackage;
    private long startTime = 0;
    /**
     * Set when onScanFinished took the multi-item path, so a resume after a pause can post the
     * 1003 fade it skipped.
     */
    private boolean scanFinished;
    private LinearLayout statusLayout;
    private SpeedTestView speedTestView;
    private RelativeLayout contentContainer;
    private TextView rescanButton;
    RelativeLayout scanLayout;
    RelativeLayout failLayout;
    private BoostTaskStore speedTestDb;
    private TextView stateSizeText;
    private TextView stateUnitText;
    /**
     * Items from the current run, capped at 10 by onItemFound and zeroed by
     * ScanStartAnimatorListener; only the value 1 changes the flow.
     */
    int foundCount;
    /**
     * Written by PingRunnable's thread and read by ScanHandler on the main thread, hence volatile;
     * it stays empty until a ping summary is parsed.
     */
    volatile String pingDelay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_check_main);
        Intent intent = getIntent();
        if (intent != null) {
            String type = intent.getStringExtra("ongoing_speed");
            // A non-empty ongoing_speed extra makes the screen call
            // NotificationUtil.optStatusBar(false).
            if (!TextUtils.isEmpty(type)) {
                Map params = new HashMap<String, String>();
                params.put("click", type);
                NotificationUtil.optStatusBar(false);
            }
        }
        // network type 99 means disconnected
        if (NetworkState.getInstance().getNetworkType() == 99) {
            // onBackPressed stops the test and finishes; returning skips view setup.
            onBackPressed();
            return;
        }
        // The toast shows only when the stored tip time (the last run, set in initData) is at
        // least 24 h old, so runs within a day are not warned again.
        if (NetworkState.getInstance().getNetworkType() > 0 && NetworkState.getInstance().getNetworkType() < 99) {
            long lastTipTime = AppSettings.getInstance().getLastTipTime();
            long now = System.currentTimeMillis();
            if (now - lastTipTime >= 24 * 3600 * 1000) {
                Toast.makeText(WBSpeedTestActivity.this, getString(R.string.mobile_data_speedtest_toast), Toast.LENGTH_SHORT).show();
            } else {
                AppSettings.getInstance().updateTipTime();
            }
        }
        initViews();
        initData();
    }

    private void initViews() {
        setSupportActionBar(findViewById(R.id.toolbar));
        stateSizeText = findViewById(R.id.stateSize);
        stateUnitText = findViewById(R.id.stateUnit);
        scanLayout = findViewById(R.id.rlContainer);
        contentContainer = findViewById(R.id.content_container);
        statusLayout = findViewById(R.id.llTestViewStatus);
        failLayout = findViewById(R.id.rlFail);
        setTitle(R.string.speed_test);
        stateSizeText.setPadding(0, stateSizeText.getPaddingTop(), 0, 0);
        stateSizeText.setGravity(Gravity.CENTER);
        stateSizeText.setText(R.string.wifi_speed_start_state);
        stateUnitText.setText(getString(R.string.result_mbps));
        // Runs last in initViews because it adds the gauge to contentContainer, which is bound
        // above.
        initSpeedTestView();
    }

    private void initData() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setElevation(0);
        }
        networkKey = NetworkUtils.getSsid(this);
        speedTestDb = BoostTaskStore.getInstance();
        // From here SpeedTestManager calls this activity; onDestroy clears the listener.
        SpeedTestManager.getInstance().setListener(this);
        resultPackage = new ResultPackage();
        resultPackage.setIp(networkKey);
        handler = new ScanHandler(this);
        startTime = System.currentTimeMillis();
        // This stored start time is what onCreate compares against 24 hours on the next launch.
        AppSettings.getInstance().setLastTipTime(startTime);
        if (AppSettings.getInstance().isBoostEnabled()) {
            AppSettings.getInstance().setBoostEnabled(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume starts the test via 1002. After a pause the test is not restarted, and
        // only a scan that finished while paused gets its 1003 fade posted, 1 s later.
        if (!paused) {
            handler.sendEmptyMessage(1002);
        } else {
            if (scanFinished) {
                Message msg = Message.obtain();
                msg.what = 1003;
                handler.sendMessageDelayed(msg, 1000L);
            }
        }
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        Logger.logDebugWb("onPause ....");
    }

    // 1002 starts the test, 1003 fades out the views, 1001 opens the result screen
    class ScanHandler extends ActivityHandler {

        public ScanHandler(Activity activity) {
            super(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            // Returns early once isActivityGone() reports true, so delayed 1003 and 1001 messages
            // do nothing after the screen is gone.
            if (isActivityGone())
                return;
            if (msg.what == 1002) {
                if (WBSpeedTestActivity.this.speedTestView != null) {
                    WBSpeedTestActivity.this.speedTestView.resume();
                }
                Logger.logDebugWb("start bg scan speed");
                WBSpeedTestActivity.this.startPing();
            } else if (msg.what == 1003) {
                WBSpeedTestActivity.this.fadeOutSpeedView();
                WBSpeedTestActivity.this.fadeOutStatus();
            } else if (msg.what == 1001) {
                Intent intent = new Intent(WBSpeedTestActivity.this, WBResultActivity.class);
                // pingDelay is still empty if the ping thread has not parsed a summary by now.
                intent.putExtra("extra_package", WBSpeedTestActivity.this.resultPackage);
                intent.putExtra("extra_from", "speed");
                intent.putExtra("extra_delay", WBSpeedTestActivity.this.pingDelay);
                WBSpeedTestActivity.this.startActivity(intent);
                WBSpeedTestActivity.this.overridePendingTransition(R.anim.anim_into_fast, R.anim.anim_out_fast);
                WBSpeedTestActivity.this.finish();
            }
        }
    }

    private void initSpeedTestView() {
        speedTestView = new SpeedTestView(this);
        // This activity's onPointerChange mirrors the needle's speed into stateSizeText.
        speedTestView.setOnPointerChangeListener(this);
        speedTestView.start();
        contentContainer.addView(speedTestView);
    }

    @Override
    public void onItemFound(int index, ScanResult scanResult) {
        // Leaves on network type 99 or on error code -2 in the speed info, stopping the test
        // through onBackPressed.
        if (NetworkState.getInstance().getNetworkType() == 99 || scanResult.getSpeedInfo().errorCode==-2) {
            onBackPressed();
        } else {
            if (speedTestView != null) {
                speedTestView.setSpeed((float) scanResult.getSpeedInfo().speed);
            }
            // Keeps the largest speed seen during this run.
            maxSpeed = scanResult.getSpeedInfo().speed > maxSpeed ? scanResult.getSpeedInfo().speed :
                    maxSpeed;
            // Counts above 10 are not tracked; the flow only checks for exactly 1.
            if (foundCount < 10) {
                foundCount++;
            }
        }
    }

    @Override
    public void onPointerChange(float speed) {
        stateSizeText.setText(NetworkUtils.formatSpeedMbps(speed));
    }

    @Override
    public void onScanFinished() {
        if (speedTestView != null) {
            Logger.logDebugWb("msg size = " + speedTestView.getMessages().size());
            // The gauge stops here; fadeInSpeedView restarts it for a rescan.
            speedTestView.stop();
        }
        if (NetworkState.getInstance().getNetworkType() == 99) {
            Logger.logDebugWb("onScanOver NetworkUtils.TYPE_DISCONNECT ");
            onBackPressed();
        } else {
            Logger.logDebugWb("onScanOver timeOut = " + foundCount + ", max = "
                    + NetworkUtils.formatSpeedKbps(maxSpeed) + "; time = " + (System
                    .currentTimeMillis() - startTime) / 1000);
            Map params = new HashMap<String, String>();
            params.put("max", NetworkUtils.formatSpeedKbps(maxSpeed));
            params.put("time", "" + (System.currentTimeMillis() - startTime) / 1000);
            resultPackage.setErrorCode(1002);
            // Saves maxSpeed * 8 / 1024 / 1000 under the SSID; for example, 128000 gives 1,024,000
            // / 1024 = 1000, then 1.0.
            speedTestDb.saveValue(networkKey, (maxSpeed * 8) / 1024.0 / (1000));
            // Single item: fade out now, even when paused, without storing the speed value;
            // ScanEndAnimatorListener then shows the rescan panel.
            if (foundCount == 1) {
                switchToResult();
                Map dataMap = new HashMap<String, String>();
                dataMap.put("state", "1");
            } else {
                // Several items: store the maximum and fade out 1 s later, or, when paused, leave
                // the fade to onResume via scanFinished.
                resultPackage.setSpeedValue(maxSpeed);
                scanFinished = true;
                if (!paused) {
                    Message msg = Message.obtain();
                    msg.what = 1003;
                    handler.sendMessageDelayed(msg, 1000L);
                }
            }
        }
    }

    private void switchToResult() {
        // The status fade has no listener; the gauge fade's ScanEndAnimatorListener decides the
        // next screen.
        fadeOutStatus();
        fadeOutSpeedView();
    }

    private void fadeOutStatus() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(statusLayout, "alpha", 1f, 0f);
        animator.setDuration(500L);
        animator.start();
    }

    final void fadeInStatus() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(statusLayout, "alpha",
                0f, 1f);
        animator.setDuration(50L);
        animator.start();
    }

    final void startPing() {
        // Test and ping run in parallel; each call starts a new ping thread, which resets
        // pingDelay first.
        SpeedTestManager.getInstance().startTest();
        new Thread(new PingRunnable(this)).start();
    }

    private void fadeOutSpeedView() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(speedTestView, "alpha",
                1f, 0f);
        animator.setDuration(500L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new ScanEndAnimatorListener(this));
        animator.start();
    }

    /**
     * The end listener resets foundCount and starts a new test.
     */
    final void fadeInSpeedView() {
        // onScanFinished stopped the gauge's dispatcher; restart it so the new run moves the needle.
        speedTestView.start();
        ObjectAnimator animator = ObjectAnimator.ofFloat(speedTestView, "alpha",
                0f, 1f);
        animator.setDuration(300L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new ScanStartAnimatorListener(this));
        animator.start();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Only the rescan button is wired to this handler, in showRescanButton.
            case R.id.tvRescan:
                hideFailLayout();
                break;
        }
    }

    final void showRescanButton() {
        // Made visible before the alpha rises from 0, since a GONE panel would not draw the fade.
        failLayout.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(failLayout, "alpha",
                0f, 1f);
        animator.setDuration(500L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        // Looked up and wired each time the panel is shown; setting the listener again replaces
        // the earlier one.
        rescanButton = findViewById(R.id.tvRescan);
        rescanButton.setOnClickListener(this);
    }

    private void hideFailLayout() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(failLayout, "alpha",
                1f, 0f);
        animator.setDuration(200L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // 200 ms fade; RescanAnimatorListener then removes the panel and fades the gauge in for
        // another run.
        animator.addListener(new RescanAnimatorListener(this));
        animator.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like back, and every item is reported handled by returning
            // true.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The test is stopped and the main screen opened with -1 before this activity finishes.
        releaseSpeedTest();
        finish();
    }

    private void releaseSpeedTest() {
        SpeedTestManager.getInstance().stopTest();
        AppUtil.openMainWithScore(-1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SpeedTestManager.getInstance().clearListener();
    }
}
