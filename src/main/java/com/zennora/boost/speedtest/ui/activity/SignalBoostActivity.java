/*
 * Plays a timed, scripted sequence of signal-boost steps in a list while a SignalBoostView
 * animates, then hands off to SignalBoostResultActivity. onCreate binds the views, seeds the list
 * with one row and queues six delayed messages on StepHandler. Each message rewrites the adapter
 * rows, so each case assumes the earlier messages already ran in order. onResume starts the view's
 * animation, and both exits, back and the final message, stop it and finish. Every message first
 * checks the network type and leaves the screen when it reads 99.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.zennora.boost.speedtest.adapter.SafeLinearLayoutManager;
import com.zennora.boost.speedtest.adapter.SignalAdapter;
import com.zennora.boost.speedtest.log.Logger;
import com.zennora.boost.speedtest.model.server.ServerInfo;
import com.zennora.boost.speedtest.ui.view.SignalBoostView;
import com.zennora.boost.speedtest.utils.ActivityHandler;
import com.zennora.boost.speedtest.utils.AppUtil;
import com.zennora.boost.speedtest.utils.NetworkState;
import com.wifimaster.R;

import java.util.ArrayList;
import java.util.List;

public class SignalBoostActivity extends AppCompatActivity {
    SignalAdapter stepAdapter;
    List<ServerInfo> stepItems;
    RecyclerView recyclerView;
    SignalBoostView signalView;
    /**
     * Created with the field, so it exists before scheduleSteps posts to it from onCreate; it is
     * handed this activity for its gone check.
     */
    StepHandler stepHandler = new StepHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signal_boost);
        getWindow().setBackgroundDrawable(null);
        initViews();
        setupList();
        scheduleSteps();
    }

    @Override
    protected void onResume() {
        super.onResume();
        signalView.start();
    }

    private void initViews() {
        setSupportActionBar(findViewById(R.id.signal_boost_toolbar));
        setTitle(R.string.signal_boost_title);
        signalView = findViewById(R.id.signal_boost_view);
        recyclerView = findViewById(R.id.signal_recycler_view);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void setupList() {
        ActionBar abr = getSupportActionBar();
        if (abr != null) {
            abr.setDisplayHomeAsUpEnabled(true);
            abr.setHomeButtonEnabled(true);
            abr.setElevation(0.0f);
        }
        // Starts with the first step only; the second ServerInfo argument is -1 for the row just
        // added and is set to 0 when the next step replaces that row.
        stepItems = new ArrayList<>();
        stepItems.add(new ServerInfo(getString(R.string.signal_item_check), -1));
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(true);
        stepAdapter = new SignalAdapter(this, stepItems);
        recyclerView.setAdapter(stepAdapter);
        recyclerView.setEnabled(false);
    }

    private class StepHandler extends ActivityHandler {
        public StepHandler(SignalBoostActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity is gone are dropped, so the adapter is not
            // touched after teardown.
            if (!isActivityGone()) {
                int networkType = NetworkState.getInstance().getNetworkType();
                // Checked on every message, so the sequence can end at any step; onBackPressed
                // already opens the main screen, stops the view and finishes.
                if (networkType == 99) {
                    onBackPressed();
                    finish();
                } else {
                    // Rows are addressed by index, so each case depends on the list the previous
                    // one left. Trace: after 1 it holds [check 0, calibrate -1]; after 2 [check 0,
                    // calibrate 0, optimize -1]; after 3 the oldest row is dropped, giving
                    // [calibrate 0, optimize 0, select -1]; after 4 [optimize 0, select 0, net
                    // -1]; after 5 all three rows are 0. The list never holds more than three
                    // rows.
                    switch (msg.what) {
                        case 1:
                            stepAdapter.replaceItem(0, new ServerInfo(getString(R.string.signal_item_check), 0), null);
                            stepAdapter.addItem(1, new ServerInfo(getString(R.string.signal_item_calibrate), -1));
                            Logger.logDebugFormatted("signal boost: ", "second");
                            break;
                        case 2:
                            Logger.logDebugFormatted("signal boost: ", "third");
                            stepAdapter.replaceItem(1, new ServerInfo(getString(R.string.signal_item_calibrate), 0), null);
                            stepAdapter.addItem(2, new ServerInfo(getString(R.string.signal_item_optimize), -1));
                            break;
                        case 3:
                            // moving the 1 step
                            stepAdapter.removeItem(0);
                            stepAdapter.replaceItem(0, new ServerInfo(getString(R.string.signal_item_calibrate), 0), null);
                            stepAdapter.replaceItem(1, new ServerInfo(getString(R.string.signal_item_optimize), 0), null);
                            stepAdapter.addItem(2, new ServerInfo(getString(R.string.signal_item_select), -1));
                            break;
                        case 4:
                            // moving the 2 step
                            stepAdapter.removeItem(0);
                            stepAdapter.replaceItem(0, new ServerInfo(getString(R.string.signal_item_optimize), 0), null);
                            stepAdapter.replaceItem(1, new ServerInfo(getString(R.string.signal_item_select), 0), null);
                            stepAdapter.addItem(2, new ServerInfo(getString(R.string.signal_item_net), -1));
                            Logger.logDebugFormatted("signal boost: ", "fifth");
                            break;
                        case 5:
                            Logger.logDebugFormatted("signal boost: ", "finish");
                            stepAdapter.replaceItem(2, new ServerInfo(getString(R.string.signal_item_net), 0), null);
                            break;
                        // Runs 200 ms after the last step; because this activity is finished,
                        // going back from the result screen does not land here.
                        case 6:
                            startActivity(new Intent(SignalBoostActivity.this, SignalBoostResultActivity.class));
                            signalView.stop();
                            overridePendingTransition(R.anim.booster_scan_anim_fade, R.anim.booster_scan_anim_hold);
                            finish();
                            break;
                        default:break;
                    }
                }
            }
        }
    }

    /**
     * Posts messages 1 to 5 at i * 800 ms, that is at 800, 1600, 2400, 3200 and 4000 ms, then
     * message 6 at 4200 ms; every delay counts from this call, so the delays alone fix the order.
     */
    private void scheduleSteps() {
        for (int i = 1; i < 6; i ++) {
            stepHandler.sendEmptyMessageDelayed(i, i * 800L);
        }
        stepHandler.sendEmptyMessageDelayed(6, 4200L);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item, so any menu item counts as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Opens the main screen with a score of -1 before finishing; the toolbar's home button
        // also routes here.
        AppUtil.openMainWithScore(-1);
        signalView.stop();
        finish();
    }
}
