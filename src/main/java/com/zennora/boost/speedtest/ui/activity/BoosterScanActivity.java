/*
 * Runs the scan stage of the boost flow, then moves to BoosterActivity when running apps were
 * found or to BoosterResultActivity when none were. The first onResume queries running apps,
 * stores them through MemoryUtil.setAppList and posts message 2 or 1 after 2000 ms.
 * BoosterScanHandler's numbered messages step through showing the scan view, the app icons, the
 * fade-out and the navigation. The scan view calls back through the ConfirmCallback methods of
 * this activity. While paused, navigation messages only record scanState, and onResume posts them
 * again.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennora.boost.speedtest.callback.ConfirmCallback;
import com.zennora.boost.speedtest.log.Logger;
import com.zennora.boost.speedtest.model.app.AppInfo;
import com.zennora.boost.speedtest.ui.view.BoosterScanNewView;
import com.zennora.boost.speedtest.utils.ActivityHandler;
import com.zennora.boost.speedtest.utils.AppUtil;
import com.zennora.boost.speedtest.utils.MemoryUtil;
import com.zennora.boost.speedtest.utils.NotificationUtil;
import com.wifimaster.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoosterScanActivity extends AppCompatActivity implements ConfirmCallback {
    /**
     * Icon slots in appIconIds order; slot i shows appList item i.
     */
    List<ImageView> appIconViews = new ArrayList<>();
    ActivityHandler scanHandler = new BoosterScanHandler(this);
    BoosterScanNewView scanView;
    ImageView scanPointFirst;
    ImageView scanPointSecond;
    ImageView scanPointThird;
    ImageView treeImage;
    ImageView hillImage;
    private TextView analysisText;
    private LinearLayout pointsLayout;
    private int[] appIconIds = {
            R.id.app_icon_1, R.id.app_icon_2, R.id.app_icon_3, R.id.app_icon_4, R.id.app_icon_5, R.id.app_icon_6
    };
    List<AppInfo> appList = new ArrayList<>();
    /**
     * False until the first onPause; onResume uses it to tell the first resume from later ones,
     * and cases 1 and 4 use it to decide whether to navigate now.
     */
    private boolean isPaused = false;
    /**
     * Stays 0 until message 1 or 4 is handled, then holds that number so onResume can post it
     * again after a pause.
     */
    private int scanState = 0;
    int pointAnimationCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booster_scan);
        getWindow().setBackgroundDrawable(null);
        handleIntent();
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which handleIntent reads; without it
        // the old extras would be handled again.
        setIntent(intent);
        handleIntent();
    }

    /**
     * Each non-empty extra, boost_action or ongoing_boost, calls
     * NotificationUtil.optStatusBar(false), so when both are present it is called twice.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getStringExtra("boost_action");
            if (!TextUtils.isEmpty(action)) {
                Map<String, String> value = new HashMap<>();
                value.put("num", action);
                NotificationUtil.optStatusBar(false);
            }

            String ongoing = intent.getStringExtra("ongoing_boost");
            if (!TextUtils.isEmpty(ongoing)) {
                Map<String, String> value = new HashMap<>();
                value.put("click", ongoing);
                NotificationUtil.optStatusBar(false);
            }
        }
    }

    private void initViews() {
        scanView = findViewById(R.id.scan_view);
        // Registers this activity with the scan view so it can call onConfirm and onCancel.
        scanView.setListener(this);
        analysisText = findViewById(R.id.booster_scan_analysis);
        pointsLayout = findViewById(R.id.booster_scan_points);
        scanPointFirst = findViewById(R.id.booster_first_point);
        scanPointSecond = findViewById(R.id.booster_second_point);
        scanPointThird = findViewById(R.id.booster_third_point);
        treeImage = findViewById(R.id.booster_scan_tree);
        hillImage = findViewById(R.id.booster_scan_hill);

        Toolbar toolbar = findViewById(R.id.booster_scan_toolbar);
        setSupportActionBar(toolbar);

        setTitle(R.string.home_wifi_booster_title);

        // Fills appIconViews in appIconIds order, so slot 0 is app_icon_1 and slot 5 is
        // app_icon_6.
        for (int i : appIconIds) {
            appIconViews.add(findViewById(i));
        }
    }

    private void setupActionBar() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setElevation(0f);
        }
        analysisText.requestFocus();
    }

    private void fetchApps() {
        // Runs on the first onResume only, so a return from a pause keeps the running scan and
        // queues no second 1 or 2 message.
        appList = MemoryUtil.getRunningAppList(getApplicationContext());

        MemoryUtil.setAppList(appList);

        // 2: start the scan, 1: go straight to the result
        if (appList.size() > 0)
            scanHandler.sendEmptyMessageDelayed(2, 2000);
        else
            scanHandler.sendEmptyMessageDelayed(1, 2000);
    }

    /**
     * Loads three fade animations and starts only the first. Each listener is handed the next
     * animation in a ring (first, second, third, then first again), so the dots keep cycling while
     * the listeners pass it on.
     */
    private void startPointAnimations() {
        Animation firstPointAnim = AnimationUtils.loadAnimation(this, R.anim.booster_scan_point_fade);
        Animation secondPointAnim = AnimationUtils.loadAnimation(this, R.anim.booster_scan_point_fade);
        Animation thirdPointAnim = AnimationUtils.loadAnimation(this, R.anim.booster_scan_point_fade);

        scanPointFirst.startAnimation(firstPointAnim);

        firstPointAnim.setAnimationListener(new BoosterScanFirstListener(this, secondPointAnim));
        secondPointAnim.setAnimationListener(new BoosterScanSecondListener(this, thirdPointAnim));
        thirdPointAnim.setAnimationListener(new BoosterScanThirdListener(this, firstPointAnim));
    }

    @Override
    protected void onStart() {
        super.onStart();
        setupActionBar();
        startPointAnimations();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isPaused) fetchApps();

        // A 1 or 4 that arrived while paused set scanState without navigating, and posting it
        // again 1000 ms after resume completes the move. For example, a 4 handled during a pause
        // sets scanState to 4, and this resume posts 4 again, which then opens BoosterActivity.
        if (scanState == 4) {
            scanHandler.sendEmptyMessageDelayed(4, 1000);
        } else if (scanState == 1) {
            scanHandler.sendEmptyMessageDelayed(1, 1000);
        }

        // Cleared only after the checks above, so fetchApps saw the value from before this resume.
        isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    /**
     * Posts one BoosterScanImageRunnable per app, for at most six apps, to match the six icon
     * slots. Each post is delayed 75 ms times its index: 0, 75, 150, 225, 300 and 375 ms.
     */
    private void animateAppIcons() {
        if (appList != null) {
            for (int i = 0; i < appList.size(); ++i) {
                if (i == 6) {
                    break;
                }

                AppInfo appInfo = appList.get(i);
                final ImageView appIconView = appIconViews.get(i);
                final Drawable appIcon = appInfo.getIcon();

                scanHandler.postDelayed(new BoosterScanImageRunnable(this, appIconView, appIcon, i), 75 * i);
            }
        }
    }

    /**
     * Sets a slot's rotation by its index: 1 and 4 stay at 0, 0 and 2 turn to -12 degrees, and 3
     * and 5 turn to +12. The 10 ms duration makes the turn all but instant.
     */
    void setImageTilt(View v, int index) {
        float toValue = 12;

        if (index == 1 || index == 4) {
            toValue = 0;
        } else if (index % 2 == 0) {
            toValue = -toValue;
        }

        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "rotation", 0, toValue);
        anim.setDuration(10);
        anim.start();
    }

    /**
     * Makes the view visible, then over 300 ms with deceleration grows it from zero to full size
     * on both axes while alpha goes from 0.1 to 0.65; IconShowAnimatorListener gets the set's
     * events.
     */
    void animateIconIn(View view, final boolean isLast) {
        view.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{0, 1});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{0, 1});
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.1f, 0.65f});
        set.setDuration(300);
        set.setInterpolator(new DecelerateInterpolator());
        set.play(scaleX).with(scaleY).with(fadeIn);
        set.addListener(new IconShowAnimatorListener(this));
        set.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                break;
        }
        return true;
    }


    @Override
    public void onConfirm() {
        // Fades the scan view out; BoosterScanEndListener handles what follows.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.booster_scanview_fade);
        anim.setAnimationListener(new BoosterScanEndListener(this));
        scanView.startAnimation(anim);
    }

    @Override
    public void onCancel() {
        // Cancel goes through message 3, which shows the app icons.
        scanHandler.sendEmptyMessage(3);
    }

    /**
     * Called on message 5. It fades all six icon slots, whether or not an icon was set in each.
     */
    private void animateScanComplete() {
        Animation hillFadeAnim = AnimationUtils.loadAnimation(this, R.anim.booster_scanview_icon_fade);

        hillFadeAnim.setAnimationListener(new BoosterScanFinishListener(this));

        // One animation instance is shared by every icon and the tree. Only hillFadeAnim on the
        // hill carries the listener, so the end of the scene follows the hill's fade.
        Animation iconFadeAnim = AnimationUtils.loadAnimation(this, R.anim.booster_scanview_icon_fade);

        for (int i = 0; i < appIconViews.size(); ++i) {
            appIconViews.get(i).startAnimation(iconFadeAnim);
        }

        treeImage.startAnimation(iconFadeAnim);
        hillImage.startAnimation(hillFadeAnim);
    }

    @Override
    public void onBackPressed() {
        // Unlike the other two booster screens, back here shows no ad and leaves at once.
        AppUtil.openMainWithScore(-1);
        finish();
    }

    private class BoosterScanHandler extends ActivityHandler {
        public BoosterScanHandler(BoosterScanActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after isActivityGone() reports true are dropped, so delayed
            // posts touch no views of a finished screen.
            if (!isActivityGone()) {
                switch (msg.what) {
                    // No apps to boost: show the result screen
                    case 1:
                        scanState = 1;

                        // While paused only scanState is recorded; onResume posts 1 again later.
                        if (!isPaused) {
                            Intent i = new Intent(BoosterScanActivity.this, BoosterResultActivity.class);
                            startActivity(i);
                            // Disabled after startActivity but before the new screen's onCreate
                            // can run, because startActivity does not create it right away;
                            // BoosterResultActivity therefore sees the disabled state and shows
                            // its generic message.
                            MemoryUtil.setEnabled(false);

                            // Must follow startActivity so the fade applies to this transition;
                            // finish then takes the scan screen off the back stack.
                            overridePendingTransition(R.anim.booster_scan_anim_fade, R.anim.booster_scan_anim_hold);
                            finish();
                        }
                        break;

                    // Start the scan view
                    case 2:
                        analysisText.setVisibility(View.GONE);
                        pointsLayout.setVisibility(View.GONE);
                        scanView.setVisibility(View.VISIBLE);
                        scanView.startScan();
                        break;

                    // Show the app icons
                    case 3:
                        animateAppIcons();
                        break;

                    // Apps found: open the booster screen
                    case 4:
                        scanState = 4;

                        if (!isPaused) {
                            Logger.logDebugTagged("act", "start");
                            // BoosterActivity reads the list that fetchApps stored through
                            // MemoryUtil.getAppList, so its rows match this scan.
                            Intent intent = new Intent(BoosterScanActivity.this, BoosterActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.booster_scan_anim_fade, R.anim.booster_scan_anim_hold);
                            finish();
                        }
                        break;

                    // Fade out the scan scene
                    case 5:
                        animateScanComplete();
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
