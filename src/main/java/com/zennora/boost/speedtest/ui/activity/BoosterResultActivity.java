/*
 * Shows the result of a boost. It picks a title and message from MemoryUtil's enabled flag and the
 * intent extras, then writes them into both the first and the final pair of text views. When the
 * network type is 99 it swaps the speed panel to no-connection strings. onCreate must run
 * setupData before startEntryAnimation, because setupData creates the handler that the entry step
 * posts NEXT_STATE_MSG to after 1800 ms. It also adds a launcher shortcut for the scan screen
 * once, and back or home shows an interstitial when one is loaded before returning to the main
 * screen.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zennora.boost.speedtest.log.Logger;
import com.zennora.boost.speedtest.utils.ActivityHandler;
import com.zennora.boost.speedtest.utils.AppSettings;
import com.zennora.boost.speedtest.utils.AppUtil;
import com.zennora.boost.speedtest.utils.DimenUtils;
import com.zennora.boost.speedtest.utils.MemoryUtil;
import com.zennora.boost.speedtest.utils.NetworkState;
import com.zennora.boost.speedtest.utils.ShortcutManager;
import com.wifimaster.R;

import java.util.HashMap;
import java.util.Map;

public class BoosterResultActivity extends AppCompatActivity {

    /**
     * The what of the single delayed message that startEntryAnimation sends to
     * BoosterResultHandler.
     */
    private static int NEXT_STATE_MSG = 1;
    LinearLayout speedLayout;
    ImageView waveImage;
    RelativeLayout contentLayout;
    ImageView speedImage;
    ImageView treeImage;
    ImageView mountainImage;
    TextView titleText;
    TextView finalTitleText;
    RelativeLayout topLayout;
    ImageView statusImage;
    /**
     * Screen size in dp, converted from pixel sizes in setupData.
     */
    int screenWidthDp;
    int screenHeightDp;
    LinearLayout nextSpeedLayout;
    TextView contentText;
    TextView finalContentText;
    TextView speedTitleText;
    TextView speedContentText;
    TextView speedButtonText;
    /**
     * Result strings chosen in setupData; each is shown twice, in titleText/contentText and in
     * finalTitleText/finalContentText.
     */
    String title;
    String content;
    /**
     * Null until setupData assigns it, which is why setupData must come before
     * startEntryAnimation.
     */
    private ActivityHandler handler;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booster_result);
        getWindow().setBackgroundDrawable(null);

        initViews();
        setupData();
        startEntryAnimation();

        // Loads in the background; onBackPressed shows the ad only once isLoaded is true.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.setAdListener(new BoosterResultAdListener(this));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.booster_res_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.home_wifi_booster_title);
        titleText = findViewById(R.id.booster_res_title);
        contentText = findViewById(R.id.booster_res_content);
        statusImage = findViewById(R.id.booster_res_status_img);
        speedImage = findViewById(R.id.booster_res_speed_img);
        speedLayout = findViewById(R.id.booster_res_speed_layout);
        waveImage = findViewById(R.id.booster_res_wave);
        contentLayout = findViewById(R.id.booster_res_layout);
        topLayout = findViewById(R.id.booster_res_top_layout);
        treeImage = findViewById(R.id.booster_res_tree);
        mountainImage = findViewById(R.id.booster_res_mountain);
        speedTitleText = findViewById(R.id.booster_res_speed_title);
        speedContentText = findViewById(R.id.booster_res_speed_content);
        nextSpeedLayout = findViewById(R.id.booster_res_next_speed);
        finalTitleText = findViewById(R.id.booster_res_title_final);
        finalContentText = findViewById(R.id.booster_res_content_final);
        speedButtonText = findViewById(R.id.booster_res_speed_button_txt);
    }

    private void setupData() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setElevation(0f);
        }

        // Opening this screen marks a pending boost as done; when nothing is pending, the settings
        // are left unchanged.
        if (AppSettings.getInstance().isBoosterPending()) {
            AppSettings.getInstance().setBoosterDone(true);
        }

        // 99 means there is no network connection
        if (NetworkState.getInstance().getNetworkType() == 99) {
            // Only the no-network case rewrites the speed panel; otherwise the panel keeps what
            // the layout gave it.
            speedTitleText.setText(R.string.booster_res_none_connection_title);
            speedContentText.setText(R.string.booster_res_none_connection_content);
            speedButtonText.setText(R.string.booster_res_new_none_connection_button);
            speedImage.setImageResource(R.drawable.booster_res_to_wifi_list);
        }

        screenHeightDp = DimenUtils.pxToDp(this, DimenUtils.getScreenHeight(this));
        screenWidthDp = DimenUtils.pxToDp(this, DimenUtils.getScreenWidth(this));

        Map<String, String> value = new HashMap<>();
        Intent intent = getIntent();

        // BoosterScanActivity disables MemoryUtil when its scan finds no apps, and BoosterActivity
        // enables it again, so this check separates a real boost (states 0 and 1) from an empty
        // scan (state 2).
        if (MemoryUtil.isEnabled()) {
            // A missing is_boosted_all extra counts as all apps boosted.
            if (intent.getBooleanExtra("is_boosted_all", true)) {
                value.put("state", "0");
                title = getString(R.string.booster_res_all_title);
                content = getString(R.string.booster_res_all_content) + " " + intent.getStringExtra("booster_speed_improved");
            } else {
                value.put("state", "1");
                title = getString(R.string.booster_res_part_title) + " " + intent.getStringExtra("booster_speed_improved");

                // Only counts above 1 use the plural, so 0 and 1 both get
                // booster_res_part_content_app. For 3 apps the text is the stop string, " 3 ",
                // then the apps string.
                if (intent.getIntExtra("booster_apps_num", 0) > 1) {
                    content = getString(R.string.booster_res_part_content_stop) + " " + intent.getIntExtra("booster_apps_num", 0) + " " + getString(R.string.booster_res_part_content_apps);
                } else {
                    content = getString(R.string.booster_res_part_content_stop) + " " + intent.getIntExtra("booster_apps_num", 0) + " " + getString(R.string.booster_res_part_content_app);
                }
            }
        } else {
            value.put("state", "2");
            title = getString(R.string.booster_res_all_title);
            content = getString(R.string.booster_res_content);
        }

        titleText.setText(title);
        contentText.setText(content);

        finalTitleText.setText(title);
        finalContentText.setText(content);

        handler = new BoosterResultHandler(this, this);
    }

    private void startEntryAnimation() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.booster_res_anim);
        statusImage.startAnimation(anim);
        titleText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.booster_res_anim));
        contentText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.booster_res_anim));

        // BoosterResultHandler receives NEXT_STATE_MSG 1800 ms after the entry fades start.
        handler.sendEmptyMessageDelayed(NEXT_STATE_MSG, 1800);

        speedLayout.setOnClickListener(new BoosterResultButtonListener(this));

        boolean isShortcutAdded = AppSettings.getInstance().isBoosterShortcutAdded();

        Logger.logDebugWb("booster b = " + isShortcutAdded + ", isShortcutExt = " + ShortcutManager.getInstance().isShortcutExist());

        // The shortcut, which opens BoosterScanActivity, is tried only when neither the saved flag
        // nor an existing shortcut is found. The flag is saved only when addShortcut returns true,
        // so a failed add is tried again on the next visit.
        if (!isShortcutAdded && !ShortcutManager.getInstance().isShortcutExist()) {
            if (ShortcutManager.addShortcut(R.string.boost_shortcut, R.mipmap.ic_booster_shortcut,
                    BoosterScanActivity.class, false)) {
                AppSettings.getInstance().setBoosterShortcutAdded(true);
            }
        }
    }

    /**
     * Loads anim from the application context, overrides its duration and sets fillAfter, so the
     * view keeps the animation's end state. A null view is skipped, and ViewFadeInListener
     * receives both the activity and the view.
     */
    void animateView(View animView, int anim, long duration) {
        if (animView != null) {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), anim);
            animation.setDuration(duration);
            animation.setFillAfter(true);
            animation.setAnimationListener(new ViewFadeInListener(this, animView));
            animView.startAnimation(animation);
        }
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
    public void onBackPressed() {
        // Same exit rule as BoosterActivity: a loaded ad is shown instead of leaving; otherwise
        // exitApp runs at once.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            exitApp();
        }
    }

    final void exitApp() {
        AppUtil.openMainWithScore(-1);
        finish();
    }
}
