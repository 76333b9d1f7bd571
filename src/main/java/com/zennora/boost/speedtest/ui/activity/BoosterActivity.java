/*
 * Shows the running apps found by the scan as a list the user can boost, with a chain of entry
 * animations and an interstitial ad on exit. onCreate finds the views, loads the app list and
 * fills the count label and boost rate. It then starts the bottom slide-up with a
 * BoosterBottomUpListener attached, wires the button and row listeners, and starts loading the ad.
 * Row removals arrive as BoosterHandler messages that carry original list indices; the handler
 * maps them to current adapter positions and keeps appCount and its label in step. Back and the
 * toolbar home button both show the ad when it is loaded, and otherwise return to the main screen.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zennora.boost.speedtest.adapter.AppListAdapter;
import com.zennora.boost.speedtest.adapter.SafeLinearLayoutManager;
import com.zennora.boost.speedtest.log.Logger;
import com.zennora.boost.speedtest.model.app.AppInfo;
import com.zennora.boost.speedtest.model.app.BoostItemAnimator;
import com.zennora.boost.speedtest.utils.ActivityHandler;
import com.zennora.boost.speedtest.utils.AppUtil;
import com.zennora.boost.speedtest.utils.MemoryUtil;
import com.wifimaster.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BoosterActivity extends AppCompatActivity {

    /**
     * Set in initListeners from the activity system service.
     */
    ActivityManager activityManager;

    RelativeLayout animNeedBottomLayout;
    TextView analysisText;
    /**
     * Percentage written once into improvedText by setupData, derived from the app count.
     */
    int boostRate;
    TextView improvedText;
    TextView appNumText;
    RelativeLayout txtLayout;

    RelativeLayout animNeedLayout;
    TextView boosterText;
    ImageView boosterImage;
    ImageView waveImage;
    RelativeLayout topLayout;
    /**
     * Apps still listed: starts at the list size, and each handled removal message takes one off,
     * which drives the singular or plural label.
     */
    int appCount;
    private InterstitialAd interstitialAd;
    boolean isBoostedAll = true;
    Button boostButton;
    RecyclerView appRecyclerView;
    List<AppInfo> appList = new ArrayList<AppInfo>();
    /**
     * Rows the handler has removed so far; subtracted from each message's original index to get
     * the row's current adapter position.
     */
    int removedCount = 0;
    AppListAdapter appAdapter;
    /**
     * Built with this activity so handleMessage can check isActivityGone before it touches views
     * or the adapter.
     */
    BoosterHandler handler = new BoosterHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booster);
        // Drops the window background, so only the layout draws behind the content.
        getWindow().setBackgroundDrawable(null);
        // Order matters: setupData writes into the views that initViews finds, and initListeners
        // attaches the item listener to the adapter that setupData creates.
        initViews();
        setupData();
        startBottomAnimation();
        initListeners();
        Logger.logDebugTagged("act", "start1");

        // The ad loads in the background; onBackPressed shows it only once isLoaded is true, so
        // leaving before then skips it.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.setAdListener(new BoosterAdListener(this));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Leaves the list gone and the text block, images, improved text, wave and button invisible;
     * of these, only the list is made visible again in this class, by showListWithAnimation.
     */
    private void initViews() {
        Toolbar toolbar = findViewById(R.id.booster_toolbar);
        setSupportActionBar(toolbar);

        appRecyclerView = findViewById(R.id.app_recycler_list);
        boostButton = findViewById(R.id.app_booster);
        improvedText = findViewById(R.id.booster_improved_text);
        analysisText = findViewById(R.id.booster_analysis_txt);
        appNumText = findViewById(R.id.booster_app_num_txt);
        boosterText = findViewById(R.id.booster_text);
        boosterImage = findViewById(R.id.booster_img);
        animNeedLayout = findViewById(R.id.booster_anim_need);
        txtLayout = findViewById(R.id.booster_txt);
        animNeedBottomLayout = findViewById(R.id.booster_anim_need_bottom);
        appRecyclerView.setVisibility(View.GONE);
        txtLayout.setVisibility(View.INVISIBLE);
        txtLayout.setVisibility(View.INVISIBLE);

        waveImage = findViewById(R.id.booster_wave_img);
        boosterImage.setVisibility(View.INVISIBLE);
        boosterText.setVisibility(View.INVISIBLE);
        improvedText.setVisibility(View.INVISIBLE);
        waveImage.setVisibility(View.INVISIBLE);
        topLayout = findViewById(R.id.booster_top);
        setTitle(R.string.home_wifi_booster_title);
        boostButton.setVisibility(View.INVISIBLE);
    }

    private void setupData() {
        // Turns MemoryUtil back on; BoosterScanActivity turns it off when its scan finds no apps,
        // and BoosterResultActivity reads this flag to pick its message.
        MemoryUtil.setEnabled(true);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setElevation(0f);
        }

        // Prefers the list that BoosterScanActivity stored with MemoryUtil.setAppList, so the rows
        // match what the scan showed; an empty cache leads to a fresh query of running apps.
        if (MemoryUtil.getAppList().size() > 0) {
            appList = MemoryUtil.getAppList();
        } else {
            appList = MemoryUtil.getRunningAppList(getApplicationContext());
        }

        appCount = appList.size();

        // Zero hides the label, one uses the singular string and more use the plural: 3 apps give
        // "3 " followed by boost_list_apps.
        if (appCount == 0) {
            appNumText.setVisibility(View.INVISIBLE);
            appNumText.setText(appCount + " " + getString(R.string.boost_list_app));
        } else if (appCount == 1) {
            appNumText.setText(appCount + " " + getString(R.string.boost_list_app));
            appNumText.setVisibility(View.VISIBLE);
        } else {
            appNumText.setText(appCount + " " + getString(R.string.boost_list_apps));
            appNumText.setVisibility(View.VISIBLE);
        }

        // Shown rate grows with the number of apps, capped at 47
        boostRate = new Random().nextInt(appList.size() + 1) + appList.size();
        // nextInt(n + 1) + n lands in n..2n: 10 apps give 10 to 20, and 30 apps give 30 to 60,
        // which the cap trims to 47. An empty list always gives 0.
        if (boostRate > 47) {
            boostRate = 47;
        }

        improvedText.setText(boostRate + "%");

        Map<String, String> value = new HashMap<>();
        value.put("app_num", appCount + "");
        value.put("boost_rate", boostRate + "");

        appAdapter = new AppListAdapter(getBaseContext(), appList);
        appRecyclerView.setLayoutManager(new SafeLinearLayoutManager(this));
        appRecyclerView.setAdapter(appAdapter);
    }

    /**
     * Starts the entry sequence; BoosterBottomUpListener receives the events of the bottom panel's
     * slide-up.
     */
    private void startBottomAnimation() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.booster_bottom_up);
        anim.setAnimationListener(new BoosterBottomUpListener(this));
        animNeedBottomLayout.startAnimation(anim);
    }

    /**
     * Package-visible and not called in this class; fades the booster image and passes its events
     * to BoosterAnimChainListener.
     */
    final void startFadeAnimation() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.booster_anim_fade);
        anim.setAnimationListener(new BoosterAnimChainListener(this));
        boosterImage.startAnimation(anim);
    }

    /**
     * Reveals the list with the slide-up set, then installs BoostItemAnimator with a 100 ms remove
     * duration, which applies to the later handler removals.
     */
    final void startListAnimation() {
        showListWithAnimation(createListAnimationSet());
        BoostItemAnimator itemAnimator = new BoostItemAnimator();
        itemAnimator.setRemoveDuration(100L);
        appRecyclerView.setItemAnimator(itemAnimator);
    }

    private void initListeners() {
        activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        boostButton.setOnClickListener(new BoosterClickListener(this));
        appAdapter.setOnItemClickListener(new BoosterItemClickListener(this));
    }

    /**
     * Staggers anim across the list's children. The 0.1 delay is a fraction of the animation's
     * length, so with the 300 ms set each row starts 30 ms after the one before it. With isReverse
     * true, the last row starts first.
     */
    public void startLayoutAnimation(Animation anim, boolean isReverse) {
        // Replaces any listener already on anim, so BoosterListSlideUpListener gets the list
        // animation's events.
        anim.setAnimationListener(new BoosterListSlideUpListener(this));

        LayoutAnimationController controller = new LayoutAnimationController(anim);
        controller.setDelay(0.1f);
        controller.setOrder(isReverse ? LayoutAnimationController.ORDER_REVERSE : LayoutAnimationController.ORDER_NORMAL);

        appRecyclerView.setLayoutAnimation(controller);
        // notifyDataSetChanged forces a fresh layout and scheduleLayoutAnimation makes that layout
        // run the controller. getAdapter is non-null only because setupData has already set it.
        appRecyclerView.getAdapter().notifyDataSetChanged();
        appRecyclerView.scheduleLayoutAnimation();
    }

    public void showListWithAnimation(Animation anim) {
        appRecyclerView.setVisibility(View.VISIBLE);
        startLayoutAnimation(anim, false);
    }

    /**
     * Slides each row up from three of its own heights below its place (fromY 3.0 relative to
     * self) to 0 over 300 ms, with no sideways motion.
     */
    private static AnimationSet createListAnimationSet() {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                3.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setStartOffset(0);
        set.addAnimation(animation);
        set.setDuration(300);

        return set;
    }

    /**
     * Removes one list row per message on the main thread and keeps the count label in step.
     */
    class BoosterHandler extends ActivityHandler {
        public BoosterHandler(BoosterActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            int index = msg.what;

            if (!isActivityGone()) {
                Logger.logDebugWb("handleMessage index = " + index + ",  remove = " + removedCount);
                // msg.what is the row's index in the original list, and earlier removals shift
                // later rows up. For messages 2 then 5, the first removes position 2 and the
                // second removes 5 - 1 = 4, which is the old row 5. This mapping holds only when
                // indices arrive in ascending order.
                appAdapter.removeItem(index - removedCount);
                ++removedCount;
                --appCount;
                // At zero the label is hidden and its previous text is left in place.
                if (appCount == 0) {
                    appNumText.setVisibility(View.INVISIBLE);
                } else if (appCount == 1) {
                    appNumText.setText(appCount + " " + getString(R.string.boost_list_app));
                } else {
                    appNumText.setText(appCount + " " + getString(R.string.boost_list_apps));
                }

                appNumText.postInvalidate();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, so each menu event counts as handled; home takes the same path
        // as the back key.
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
        // When an ad is loaded it is shown and this method does not leave; otherwise exitApp
        // returns to the main screen at once.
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
