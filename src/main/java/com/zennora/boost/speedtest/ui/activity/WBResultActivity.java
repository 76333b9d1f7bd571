/*
 * Shows a finished speed test taken from a ResultPackage in the launching intent: a status icon,
 * title, percent text, delay, download speed, a derived upload speed and a size label. onCreate
 * reads the package and fills the views, may queue an entry animation, and only after that creates
 * and loads an interstitial ad. The animation runs only when the intent's extra_from is "speed".
 * It is a chain of handler messages 17, 18 and 19, spaced 500 ms apart, that slide in the centre
 * block, then the top status views, then the size label. Back shows the ad if it has loaded, and
 * otherwise returns to the main screen.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zennora.boost.speedtest.model.speed.ResultPackage;
import com.zennora.boost.speedtest.utils.ActivityHandler;
import com.zennora.boost.speedtest.utils.AppSettings;
import com.zennora.boost.speedtest.utils.AppUtil;
import com.zennora.boost.speedtest.utils.NetworkUtils;
import com.wifimaster.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WBResultActivity extends AppCompatActivity {
    private AnimationHandler handler;
    private Toolbar toolbar;
    private LinearLayout contentLayout;
    private ImageView waveImage;
    private RelativeLayout topStatusLayout;
    private RelativeLayout centerSafeLayout;
    private ImageView statusIcon;
    private TextView statusText;
    private TextView describeText;
    private TextView wifiNameText;
    private TextView downloadUnitText;
    private TextView uploadUnitText;
    private TextView delayText;
    private TextView downloadText;
    private TextView uploadText;
    private TextView processText;
    private TextView sizeText;
    private ResultPackage resultPackage;
    private InterstitialAd interstitialAd;

    public WBResultActivity() {
        // Built in the constructor, so the handler exists before onCreate can post to it.
        this.handler = new AnimationHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        Intent intent = getIntent();
        if (intent != null) {
            // Read once here; showResult and animateSpeedText both depend on it, and a missing
            // extra leaves it null.
            resultPackage = intent.getParcelableExtra("extra_package");
        }

        initViews();
        showResult(getIntent());
        scheduleSpeedAnimation();

        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        this.interstitialAd.setAdListener(new ResultAdListener(this));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        ActionBar abr = getSupportActionBar();
        if (abr != null) {
            abr.setDisplayHomeAsUpEnabled(true);
            abr.setHomeAsUpIndicator(R.drawable.icon_back_button);
            abr.setTitle(R.string.result_title_name);
            abr.setElevation(0.0f);
        }

        contentLayout = findViewById(R.id.wifi_speed_result_content);
        waveImage = findViewById(R.id.ivTopWave);
        topStatusLayout = findViewById(R.id.rlTopStatusText);
        statusIcon = findViewById(R.id.ivStatusIcon);
        statusText = findViewById(R.id.tvStatus);
        describeText = findViewById(R.id.tvDescribe);
        centerSafeLayout = findViewById(R.id.centerSafe);
        wifiNameText = findViewById(R.id.tvConnWifiName);
        delayText = findViewById(R.id.tv_delay_data);
        downloadText = findViewById(R.id.tv_download_data);
        uploadText = findViewById(R.id.tv_upload_data);
        downloadUnitText = findViewById(R.id.tv_download_unit);
        uploadUnitText = findViewById(R.id.tv_upload_unit);
        processText = findViewById(R.id.speed_process);
        sizeText = findViewById(R.id.speed_size);
    }

    private void showResult(Intent intent) {
        // With no package the screen leaves at once; the ad has not been created yet, so
        // onBackPressed takes the finish path, and onCreate still carries on after this returns.
        if (resultPackage == null) {
            onBackPressed();
            return;
        }

        contentLayout.setVisibility(View.VISIBLE);
        NetworkUtils.showNetworkType(wifiNameText);

        // 级别
        int level = NetworkUtils.getSpeedLevel(resultPackage.getSpeedValue());
        // Levels 0, 1 and 2 each pick an icon; any other level leaves the icon background as the
        // layout set it.
        if (level == 0) {
            statusIcon.setBackgroundResource(R.drawable.ic_net_disappointing);
        } else if (level == 1) {
            statusIcon.setBackgroundResource(R.drawable.ic_net_fine);
        } else if (level == 2) {
            statusIcon.setBackgroundResource(R.drawable.ic_net_fine);
        }

        // 文字
        String titleStr = getString(
                R.string.wifi_result_title,
                NetworkUtils.formatHeadThree(resultPackage.getSpeedValue()),
                NetworkUtils.getSpeedUnit(resultPackage.getSpeedValue())
        );
        // Stores the same formatted value and unit that the title uses, joined by a space, as the
        // last speed result.
        AppSettings.getInstance().setLastSpeedResult(NetworkUtils.formatHeadThree(resultPackage.getSpeedValue()) + " " + NetworkUtils.getSpeedUnit(resultPackage.getSpeedValue()));
        SpannableString s = new SpannableString(titleStr);
        // Span indices count from the end of the title: the three characters before the last get
        // 18 dp and the last gets 16 dp, e.g. a 20-character title sizes indices 16 to 18, then
        // 19. The title must be at least four characters long, because the first span starts at
        // length - 4.
        s.setSpan(new AbsoluteSizeSpan(18, true), titleStr.length() - 4, titleStr.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(16, true), titleStr.length() - 1, titleStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        statusText.setText(s);

        //描述
        describeText.setText(
                getString(
                        R.string.wifi_result_title_des,
                        NetworkUtils.getSpeedPercent(resultPackage.getSpeedValue()) + "%"
                )
        );

        // delay
        String delayStr = intent.getStringExtra("extra_delay");
        // Falls back to 150 minus the speed percent when the extra is missing or empty, e.g. a
        // percent of 40 shows 110.
        if (TextUtils.isEmpty(delayStr)) {
            delayStr = String.valueOf(150 - NetworkUtils.getSpeedPercent(resultPackage.getSpeedValue()));
        }
        delayText.setText(String.format(Locale.getDefault(), delayStr));

        // 下载速度
        downloadText.setText(NetworkUtils.formatHeadThree(resultPackage.getSpeedValue()));
        downloadUnitText.setText(NetworkUtils.getSpeedUnit(resultPackage.getSpeedValue()));

        // 上传的速度
        int uploadPercent = NetworkUtils.randomInRange(80, 120);
        // A draw of exactly 100 becomes 83, so the upload figure differs from the download figure
        // unless the speed is 0.
        if (uploadPercent == 100) uploadPercent = 83;
        double uploadSpeed = uploadPercent * resultPackage.getSpeedValue() / 100.0;
        uploadText.setText(NetworkUtils.formatHeadThree(uploadSpeed));
        uploadUnitText.setText(NetworkUtils.getSpeedUnit(uploadSpeed));

        // 标记的值
        String sizeStr = NetworkUtils.formatSpeedMbps(resultPackage.getSpeedValue()) + "M";
        SpannableString sizeUnitStr = new SpannableString(sizeStr);
        sizeUnitStr.setSpan(new AbsoluteSizeSpan(12, true), sizeStr.length() - 1, sizeStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sizeText.setText(sizeUnitStr);

        Map<String, String> parameters = new HashMap<>();
        parameters.put("state", String.format(Locale.getDefault(), "" + resultPackage.getSpeedValue() / 1024.0));
        parameters.put("distribution", "" + NetworkUtils.getSpeedPercent(resultPackage.getSpeedValue()));

        Map<String, String> parametersCopy = new HashMap<>();
        parametersCopy.put("state", parameters.get("state"));
        parametersCopy.put("distribution", parameters.get("distribution"));

    }

    private void scheduleSpeedAnimation() {
        Intent intent = getIntent();
        // For any other extra_from value, or none, no message is posted and the entry animations
        // never start.
        if ("speed".equals(intent.getStringExtra("extra_from"))) {
            this.handler.sendEmptyMessageDelayed(17, 500);
        }
    }

    /**
     * Runs for message 19. It slides the size label to the speed percent of the process bar's
     * width, capped at 80, while fading the label in over 500 ms; e.g. a percent of 95 is capped
     * to 80, and a 600 px bar gives 480 px.
     */
    public void animateSpeedText() {
        int playTime = 500;
        sizeText.setVisibility(View.VISIBLE);
        int toXDelta = NetworkUtils.getSpeedPercent(resultPackage.getSpeedValue());
        if (NetworkUtils.getSpeedPercent(resultPackage.getSpeedValue()) > 80) {
            toXDelta = 80;
        }

        // Multiplying before the integer divide keeps precision: 55 percent of a 250 px bar gives
        // 137. A bar that has not been measured has width 0 and leaves the label at 0.
        toXDelta = toXDelta * processText.getWidth() / 100;
        // Only an end value is given, so the translation starts from the label's current
        // translationX.
        ObjectAnimator tranAnim = ObjectAnimator.ofFloat(sizeText, "translationX", new float[]{toXDelta});
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(sizeText, "alpha", new float[]{0.0f, 1.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(tranAnim).with(alphaAnim);
        animatorSet.setDuration(playTime);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }

    /**
     * Null views are skipped; fillAfter keeps each view at its end state, and ViewFadeInListener
     * is given both this activity and the view.
     */
    private void animateView(View view, int animResId, long duration) {
        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), animResId);
            animation.setDuration(duration);
            animation.setFillAfter(true);
            animation.setAnimationListener(new ViewFadeInListener(this, view));
            view.startAnimation(animation);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // the ad is created after the result is shown, so it may not exist yet
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            // Showing the ad does not finish the activity within this method.
            this.interstitialAd.show();
        } else {
            finishActivity();
        }
    }

    /**
     * Package-visible, so it can be called from outside this class; it opens the main screen with
     * score -1 and then finishes.
     */
    final void finishActivity() {
        AppUtil.openMainWithScore(-1);
        finish();
    }

    private class AnimationHandler extends ActivityHandler {
        public AnimationHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (!isActivityGone()) {
                // The cast relies on the handler being built with a WBResultActivity, as the
                // constructor does; a finishing activity ignores the message.
                WBResultActivity activity = (WBResultActivity) getActivityReference().get();
                if (activity != null && !activity.isFinishing()) {
                    // Each step posts the next one 500 ms later. Message 17 animates the centre
                    // block for 500 ms, message 18 animates the status block, icon and wave for
                    // 400 ms, and message 19 runs the size-label animation. With the first post at
                    // 500 ms, message 18 runs near 1000 ms and message 19 near 1500 ms after
                    // onCreate.
                    if (msg.what == 17) {
                        activity.animateView(activity.centerSafeLayout, R.anim.anim_down1, 500);
                        sendEmptyMessageDelayed(18, 500);
                    } else if (msg.what == 18) {
                        // The status block and icon are set visible just before their animations;
                        // the wave image is animated without a visibility change.
                        topStatusLayout.setVisibility(View.VISIBLE);
                        statusIcon.setVisibility(View.VISIBLE);
                        activity.animateView(activity.topStatusLayout, R.anim.anim_up_translate, 400);
                        activity.animateView(activity.statusIcon, R.anim.anim_up, 400);
                        activity.animateView(activity.waveImage, R.anim.anim_up_translate, 400);
                        sendEmptyMessageDelayed(19, 500);
                    } else if (msg.what == 19) {
                        activity.animateSpeedText();
                    }
                }
            }
        }
    }
}
