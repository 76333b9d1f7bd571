package com.zennora.boost.speedtest.ui.activity;

import android.content.Intent;
import android.net.TrafficStats;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.View;

import com.external.sdk.SdkManager;
import com.wifimaster.R;
import com.zennora.boost.speedtest.callback.IndexCallback;
import com.zennora.boost.speedtest.callback.NetworkStateMonitor;
import com.zennora.boost.speedtest.callback.SwitchCallback;
import com.zennora.boost.speedtest.log.Logger;
import com.zennora.boost.speedtest.ui.home.MainFragment;
import com.zennora.boost.speedtest.ui.home.SignalFragment;
import com.zennora.boost.speedtest.ui.home.WifiListFragment;
import com.zennora.boost.speedtest.ui.view.MySwitchCompat;
import com.zennora.boost.speedtest.ui.view.StarScoreDialog;
import com.zennora.boost.speedtest.utils.AppSettings;
import com.zennora.boost.speedtest.utils.NetUtil;
import com.zennora.boost.speedtest.utils.NetworkState;

/**
 * Main screen: toolbar with the Wi-Fi switch, three pages (0 home, 1 data manager, 2 Wi-Fi list)
 * and the bottom navigation. Network changes arrive through NetworkStateMonitor and MainHandler
 * (1 init, 2 update, 3 refresh of the rates, once a second while resumed).
 */
public class MainActivity extends AppCompatActivity implements IndexCallback, SwitchCallback,
        StarScoreDialog.ScoreListener {

    /**
     * Receives the Wi-Fi switch's checked state.
     */
    interface ToggleCallback {
        void onToggled(boolean on);
    }

    ViewPager viewPager;
    MainNavigationListener navListener;
    MainFragment speedFragment;
    SignalFragment signalFragment;
    WifiListFragment wifiListFragment;
    ToggleCallback toggleCallback;
    boolean skipNextClick;
    private MySwitchCompat wifiSwitch;
    private MainHandler handler;
    private long lastRxBytes = -1;
    private long lastTxBytes = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        speedFragment = new MainFragment();
        signalFragment = new SignalFragment();
        wifiListFragment = new WifiListFragment();
        wifiListFragment.setCallback(this);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(),
                new Fragment[]{speedFragment, signalFragment, wifiListFragment}));

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navListener = new MainNavigationListener(this);
        navigation.setOnNavigationItemSelectedListener(navListener);
        viewPager.addOnPageChangeListener(new MainPageChangeListener(this, navigation));

        wifiSwitch = findViewById(R.id.main_wifi_switch);
        toggleCallback = new ToggleCallback() {
            @Override
            public void onToggled(boolean on) {
                if (wifiListFragment.getView() != null) {
                    wifiListFragment.setWifiEnabled(on);
                }
            }
        };
        wifiSwitch.setOnCheckedChangeListener(new MainCheckedChangeListener(this));
        wifiSwitch.setOnClickListener(new MainToggleClickListener(this));
        refreshOptionsMenu();

        handler = new MainHandler(this, this);
        NetworkStateMonitor.getInstance().setListener(this);
        SdkManager.launch(this, new MainEmptyCallback(this));
        // After the first layout, when the pager has made the pages' views (page 2's reload needs them).
        viewPager.post(() -> handleExtras(getIntent()));
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleExtras(intent);
    }

    /**
     * NO_CONNECTION_TO_WIFI_LIST=1 opens the Wi-Fi page; a score other than -1 shows the rating
     * dialog, once.
     */
    private void handleExtras(Intent intent) {
        if (intent.getIntExtra("NO_CONNECTION_TO_WIFI_LIST", 0) == 1) {
            viewPager.setCurrentItem(2);
        }
        int score = intent.getIntExtra("back_main_show_score_dialog", -1);
        if (score != -1 && !AppSettings.getInstance().isScoreDialogShown()) {
            new StarScoreDialog(this, this).showDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.sendEmptyMessage(3);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeMessages(3);
        lastRxBytes = -1;
        lastTxBytes = -1;
    }

    @Override
    protected void onDestroy() {
        NetworkStateMonitor.getInstance().setListener(null);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onIndexChanged(int index) {
        handler.sendEmptyMessage(2);
    }

    /**
     * First read of the network state in this process, then the pages show it.
     */
    void handleInitMessage() {
        NetworkState.getInstance().update(this);
        NetworkState.getInstance().setNetworkType(NetUtil.getNetworkType(this));
        handleUpdateMessage();
    }

    /**
     * The network changed: each page that has its view shows the new state.
     */
    void handleUpdateMessage() {
        if (speedFragment.getView() != null) {
            speedFragment.refresh();
        }
        if (signalFragment.getView() != null) {
            signalFragment.onConnectionChanged();
        }
        if (wifiListFragment.getView() != null) {
            wifiListFragment.updateConnType();
            wifiListFragment.refreshState();
        }
    }

    /**
     * Shows the device's upload and download rates of the last second, or the no-data text when
     * offline or when the counters are not available.
     */
    void handleRefreshMessage() {
        long rx = TrafficStats.getTotalRxBytes();
        long tx = TrafficStats.getTotalTxBytes();
        if (NetworkState.getInstance().getNetworkType() == 99 || rx < 0 || tx < 0 || lastRxBytes < 0) {
            speedFragment.showNoData();
            wifiListFragment.showNoData();
        } else {
            String upload = Formatter.formatFileSize(this, tx - lastTxBytes) + "/s";
            String download = Formatter.formatFileSize(this, rx - lastRxBytes) + "/s";
            speedFragment.setSpeeds(upload, download);
            wifiListFragment.setDataUsage(upload, download);
        }
        lastRxBytes = rx;
        lastTxBytes = tx;
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 1000L);
    }

    void onOtherNavigationItem() {
        Logger.logDebugWithTag("main", "no page for this navigation item");
    }

    /**
     * The Wi-Fi switch belongs to the Wi-Fi page and shows only there.
     */
    void refreshOptionsMenu() {
        wifiSwitch.setVisibility(viewPager.getCurrentItem() == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * The Wi-Fi page reports whether Wi-Fi is on; the switch follows it.
     */
    @Override
    public void onSwitchChanged(boolean checked) {
        wifiSwitch.setChecked(checked);
    }

    /**
     * The Wi-Fi-off view's button: turn Wi-Fi on.
     */
    @Override
    public void onReset() {
        if (wifiSwitch.isChecked()) {
            toggleCallback.onToggled(true);
        } else {
            wifiSwitch.setChecked(true);
        }
    }

    /**
     * The Wi-Fi page reports whether it has the location permission; without it the switch is
     * disabled.
     */
    @Override
    public void onStateChanged(boolean enabled) {
        wifiSwitch.setEnabled(enabled);
    }

    @Override
    public void onRated(int score) {
        Logger.logDebugWithTag("score", "rated " + score);
    }

    /**
     * The pages ask for coarse location through the activity, so the result goes to the page
     * that asked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (viewPager.getCurrentItem() == 1) {
            signalFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (viewPager.getCurrentItem() == 2) {
            wifiListFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private static class PagerAdapter extends FragmentPagerAdapter {
        private final Fragment[] pages;

        PagerAdapter(FragmentManager manager, Fragment[] pages) {
            super(manager);
            this.pages = pages;
        }

        @Override
        public Fragment getItem(int position) {
            return pages[position];
        }

        @Override
        public int getCount() {
            return pages.length;
        }
    }
}
