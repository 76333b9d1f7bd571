/*
 * Shows the outcome of a signal boost: it records when the boost finished, fills the before and
 * after percentages from AppSettings and runs an entry animation. onCreate binds the views and
 * hides four of them, then starts a bottom-up animation on the lower block with a listener that is
 * given this activity. fadeInImage and fadeInBottom each start a fade with their own listener, and
 * they are package-visible, so they can be called from outside this class. Back and the toolbar
 * home button both open the main screen with a score of 3.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennora.boost.speedtest.log.Logger;
import com.zennora.boost.speedtest.utils.AppSettings;
import com.zennora.boost.speedtest.utils.AppUtil;
import com.wifimaster.R;

public class SignalBoostResultActivity extends AppCompatActivity {
    ImageView resultImage;
    TextView beforeText, afterText;
    ImageView waveImage;
    ImageView midImage;
    LinearLayout buttonLayout;
    LinearLayout topAnimLayout;
    RelativeLayout bottomUpLayout;
    ConstraintLayout bottomFadeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signal_boost_result);
        // Stamps the boost time on every creation, recreation included, before any view work.
        AppSettings.getInstance().setSignalBoostTime(System.currentTimeMillis());
        getWindow().setBackgroundDrawable(null);
        initViews();
        setupResultText();
        startBottomUpAnimation();
        setupButton();
    }

    private void initViews() {
        setSupportActionBar(findViewById(R.id.signal_res_toolbar));
        setTitle(R.string.signal_boost_title);
        resultImage = findViewById(R.id.signal_res_img);
        topAnimLayout = findViewById(R.id.signal_res_top_anim);
        beforeText = findViewById(R.id.signal_res_before_data);
        midImage = findViewById(R.id.signal_res_mid_img);
        afterText = findViewById(R.id.signal_res_after_data);
        waveImage = findViewById(R.id.signal_res_wave_img);
        bottomUpLayout = findViewById(R.id.signal_res_bottom_up);
        bottomFadeLayout = findViewById(R.id.signal_res_bottom_fade);
        buttonLayout = findViewById(R.id.signal_res_button);
        // The result image, top block, wave image and bottom fade block all start invisible; the
        // bottom-up block is the one animated first.
        resultImage.setVisibility(View.INVISIBLE);
        topAnimLayout.setVisibility(View.INVISIBLE);
        waveImage.setVisibility(View.INVISIBLE);
        bottomFadeLayout.setVisibility(View.INVISIBLE);
    }

    private void setupResultText() {
        ActionBar abr = getSupportActionBar();
        if (abr != null) {
            abr.setDisplayHomeAsUpEnabled(true);
            abr.setHomeButtonEnabled(true);
            abr.setElevation(0.0f);
        }
        // When the fade percent is -1, only the real percent is shown, and the middle image and
        // after text are removed from the layout.
        if (AppSettings.getInstance().getFadeSignalPercent() == -1) {
            Logger.logDebugFormatted("signal res in 15: fade, real: ", AppSettings.getInstance().getFadeSignalPercent() + ", " + AppSettings.getInstance().getRealSignalPercent());
            beforeText.setText(AppSettings.getInstance().getRealSignalPercent() + "%");
            midImage.setVisibility(View.GONE);
            afterText.setVisibility(View.GONE);
        } else {
            int fromData = AppSettings.getInstance().getFadeSignalPercent();
            int toData = AppSettings.getInstance().getRealSignalPercent();
            Logger.logDebugFormatted("signal res after 15: fade, real: ", fromData + ", " + toData);
            // Equal values also collapse to a single figure; otherwise both are shown, e.g. fade
            // 62 and real 85 give "62%" before and "85%" after.
            if (fromData == toData) {
                beforeText.setText(toData + "%");
                midImage.setVisibility(View.GONE);
                afterText.setVisibility(View.GONE);
            } else {
                beforeText.setText(fromData + "%");
                afterText.setText(toData + "%");
            }
        }
    }

    private void startBottomUpAnimation() {
        Animation bottomUpAnim = AnimationUtils.loadAnimation(this, R.anim.booster_bottom_up);
        // The listener is given this activity, so it can act on it as the animation progresses.
        bottomUpAnim.setAnimationListener(new SignalBoostShowListener(this));
        bottomUpLayout.startAnimation(bottomUpAnim);
    }

    final void fadeInImage() {
        Animation fadeAnim = AnimationUtils.loadAnimation(this, R.anim.booster_anim_fade);
        fadeAnim.setAnimationListener(new SignalBoostChainListener(this));
        resultImage.startAnimation(fadeAnim);
    }

    final void fadeInBottom() {
        Animation fadeAnim = AnimationUtils.loadAnimation(this, R.anim.booster_anim_fade);
        fadeAnim.setAnimationListener(new SignalBoostBottomFadeListener(this));
        bottomFadeLayout.startAnimation(fadeAnim);
    }

    /**
     * The whole button layout takes the click, not a single child view.
     */
    private void setupButton() {
        buttonLayout.setOnClickListener(new RetryClickListener(this));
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
        // Passes a score of 3, where the boost screen passes -1 on back.
        AppUtil.openMainWithScore(3);
        finish();
    }
}
