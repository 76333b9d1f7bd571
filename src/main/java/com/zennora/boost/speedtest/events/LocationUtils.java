/*
 * Callers bind with bindService, which starts the worker and registers the receiver, then drive it
 * with startScan, join and scheduleJoinTimeout; release undoes all of it. Scans, joins, list
 * building and broadcast handling run one message at a time on the single worker thread, so a
 * join, its timeout and the broadcasts that settle it never overlap. The worker writes result and
 * refusedSsid before it posts the code that tells the main thread to read them, which is why those
 * fields are volatile. After stopScan, the next call that needs the worker starts a new thread.
 */
package com.zennora.boost.speedtest.events;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zennora.boost.speedtest.BoosterApplication;
import com.zennora.boost.speedtest.callback.WifiMainView;
import com.zennora.boost.speedtest.log.Logger;
import com.zennora.boost.speedtest.model.wifilist.WifiNetwork;
import com.wifimaster.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Scans and joins Wi-Fi networks through WifiManager. The work, and every broadcast the receiver
 * forwards, runs on a worker thread; what comes of it goes to the main thread through a
 * CallbackHandler as message codes: 0 to 3 the Wi-Fi state (WifiManager.WIFI_STATE_*), 1000 a new
 * list in result, 1001 a wrong password for the SSID in refusedSsid, 1002 a failed join, 1003 joining,
 * 1004 connected, 1005 disconnected, 1006 a refused scan, 1007 location services off.
 */
public class LocationUtils implements WifiMainView {
    // Worker messages. 0 is the broadcast intent that ConnectivityReceiver sends.
    static final int MSG_BROADCAST = 0;
    /**
     * scan() queues the next MSG_SCAN itself, so one message keeps a loop going; startScan clears
     * any pending one first so only one loop runs.
     */
    private static final int MSG_SCAN = 1;
    /**
     * obj is the array {ssid, password}; arg1 is the join type.
     */
    private static final int MSG_CONNECT = 2;
    /**
     * obj is the SSID being joined; the message is removed on CONNECTED, FAILED, an authentication
     * error or a failed enableNetwork, so it only fires when none of these came first.
     */
    private static final int MSG_CONNECT_TIMEOUT = 3;
    private static final int MSG_DISCONNECT = 4;

    /**
     * Time between the repeated scans of the loop.
     */
    private static final long SCAN_INTERVAL = 15 * 1000;
    /**
     * How long a join may take before onConnectTimeout checks it.
     */
    private static final long CONNECT_TIMEOUT = 30 * 1000;

    /**
     * Written into a row's capabilities by buildList; any row with non-empty capabilities goes to
     * the current group.
     */
    private static final String MARK_CONNECTED = "connected";
    private static final String MARK_CONNECTING = "connecting";

    private final WifiManager wifiManager;
    private final CallbackHandler callbackHandler;
    private final ConnectivityReceiver receiver;
    private HandlerThread workerThread;
    /**
     * Non-null exactly while the receiver is registered; it guards against registering or
     * unregistering twice.
     */
    private Context registeredContext;

    /**
     * The worker's handler; null while no worker runs, so broadcasts are then dropped.
     */
    volatile Handler handler;
    volatile WifiMainView.WifiScanView listener;
    volatile WifiMainView.WifiListListener callback;
    /**
     * Replaced as a whole by loadList, never changed in place, so the main thread reading it after
     * code 1000 sees a complete list; securityOf reads it on the worker.
     */
    volatile List<WifiNetwork> result = new ArrayList<>();
    /**
     * The SSID whose password was refused, for message 1001.
     */
    volatile String refusedSsid;
    /**
     * The SSID being joined, until message 1003 finds the live one.
     */
    volatile String ssid = "";

    /**
     * The callback handler runs on the main looper, so every posted code reaches the screen on the
     * UI thread; no worker thread exists until the first call that needs one.
     */
    public LocationUtils(WifiManager wifiManager, WifiMainView.WifiListListener callback) {
        this.wifiManager = wifiManager;
        this.callback = callback;
        this.callbackHandler = new CallbackHandler(this, Looper.getMainLooper());
        this.receiver = new ConnectivityReceiver(this);
    }

    /**
     * Scan results need location services on since Android 6. True when they are off, so the
     * location settings have to be opened first.
     */
    public static boolean needsLocationSettings(Context context) {
        // Below Android 6 scans do not depend on location, so the answer is always false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a location manager there is nothing to check, so no settings screen is asked
        // for.
        if (locationManager == null) {
            return false;
        }
        // From Android 9 one system switch says whether location is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return !locationManager.isLocationEnabled();
        }
        // Before Android 9, location counts as off only when both the GPS and the network provider
        // are off.
        return !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Starts joining: type 1 an open network, 3 a secured one with the password, 4 a saved one.
     */
    @Override
    public void join(String ssid, String password, int type) {
        // Set before the message is queued so an authentication error handled later names this
        // SSID; refusedSsid is cleared so an earlier refusal does not carry over.
        this.ssid = ssid;
        this.refusedSsid = null;
        Handler worker = ensureWorker();
        worker.obtainMessage(MSG_CONNECT, type, 0, new String[]{ssid, password}).sendToTarget();
    }

    /**
     * Ends the joining state in time: a join that has not reached the network by then is reported
     * as failed.
     */
    @Override
    public void scheduleJoinTimeout(String ssid, String password, int type) {
        // Removing first keeps one timeout pending: a second call restarts the 30 second wait for
        // the new SSID.
        Handler worker = ensureWorker();
        worker.removeMessages(MSG_CONNECT_TIMEOUT);
        worker.sendMessageDelayed(worker.obtainMessage(MSG_CONNECT_TIMEOUT, ssid), CONNECT_TIMEOUT);
    }

    @Override
    public void setScanView(WifiScanView scanView) {
        this.listener = scanView;
    }

    /**
     * Registers for scan results, Wi-Fi state, network state and supplicant errors.
     */
    @Override
    public void bindService(Context context) {
        // A second bind while registered does nothing.
        if (this.registeredContext != null) {
            return;
        }
        // The worker exists before registering, because the receiver drops broadcasts while
        // handler is null.
        ensureWorker();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        context.registerReceiver(this.receiver, filter);
        this.registeredContext = context;
    }

    /**
     * Scans now and then every SCAN_INTERVAL until stopScan.
     */
    @Override
    public void startScan() {
        Handler worker = ensureWorker();
        // Example: calling startScan twice scans twice at once but leaves a single 15 second loop,
        // not two.
        worker.removeMessages(MSG_SCAN);
        worker.sendEmptyMessage(MSG_SCAN);
    }

    /**
     * Stops the scans and the worker, with anything still queued on it.
     */
    @Override
    public void stopScan() {
        // handler is cleared first so the receiver drops broadcasts from now on and ensureWorker
        // builds a new worker; clearing the queue drops pending scans, joins and timeouts.
        Handler worker = this.handler;
        this.handler = null;
        if (worker != null) {
            worker.removeCallbacksAndMessages(null);
        }
        if (this.workerThread != null) {
            // quitSafely lets the message already running finish; the queue is empty by now, so
            // nothing else runs.
            this.workerThread.quitSafely();
            this.workerThread = null;
        }
    }

    /**
     * Whether Wi-Fi is on.
     */
    @Override
    public boolean isWifiEnabled() {
        return this.wifiManager.isWifiEnabled();
    }

    /**
     * Turns Wi-Fi on; the state broadcasts and a new list follow.
     */
    @Override
    public void enableWifi() {
        Logger.logWifiVerbose("wifi enable");
        this.wifiManager.setWifiEnabled(true);
    }

    /**
     * Turns Wi-Fi off.
     */
    @Override
    public void disableWifi() {
        Logger.logWifiVerbose("wifi disable");
        this.wifiManager.setWifiEnabled(false);
    }

    @Override
    public void unbindService(Context context) {
        // The receiver is unregistered from the context passed in, which has to be the one
        // bindService registered with; release passes registeredContext itself.
        if (this.registeredContext != null) {
            context.unregisterReceiver(this.receiver);
            this.registeredContext = null;
        }
    }

    /**
     * Leaves the current network and loads the list again.
     */
    @Override
    public void disconnect() {
        // Goes through the worker like the other Wi-Fi work, starting it if needed.
        ensureWorker().sendEmptyMessage(MSG_DISCONNECT);
    }

    /**
     * Called when the screen goes away: nothing more is reported, the receiver and the worker stop.
     */
    @Override
    public void release() {
        // The screen's references and any codes already queued on the main thread are dropped
        // before the receiver and worker stop, so nothing reaches the screen after release.
        this.listener = null;
        this.callback = null;
        this.callbackHandler.removeCallbacksAndMessages(null);
        if (this.registeredContext != null) {
            unbindService(this.registeredContext);
        }
        stopScan();
    }

    /**
     * Called from the main thread; lazily starts the HandlerThread and binds a WorkerHandler to
     * its looper.
     */
    private Handler ensureWorker() {
        if (this.handler == null) {
            this.workerThread = new HandlerThread("wifi-scanner");
            this.workerThread.start();
            this.handler = new WorkerHandler(this.workerThread.getLooper());
        }
        return this.handler;
    }

    private void post(int what) {
        this.callbackHandler.sendEmptyMessage(what);
    }

    /**
     * Code 1007 is posted but the scan still goes on; 1006 is posted only when Wi-Fi is on and the
     * system refuses the scan.
     */
    private void scan(Handler worker) {
        if (needsLocationSettings(BoosterApplication.getInstance())) {
            post(1007);
        }
        if (this.wifiManager.isWifiEnabled() && !this.wifiManager.startScan()) {
            post(1006);
        }
        // The last results show at once; fresh ones come with SCAN_RESULTS_AVAILABLE_ACTION.
        loadList();
        // Rescheduled whatever happened above, so the loop ends only through stopScan or startScan
        // clearing it.
        worker.sendEmptyMessageDelayed(MSG_SCAN, SCAN_INTERVAL);
    }

    private void loadList() {
        // Code 1000 is posted even for an empty list, so the screen clears when Wi-Fi is off or
        // nothing was found.
        this.result = buildList();
        Logger.logWifiVerbose("wifi list size = " + this.result.size());
        post(1000);
    }

    /**
     * One entry per SSID, its strongest access point, strongest first. The network in use comes
     * first under its header, the others after a divider under a second header.
     */
    private List<WifiNetwork> buildList() {
        List<WifiNetwork> list = new ArrayList<>();
        if (!this.wifiManager.isWifiEnabled()) {
            return list;
        }
        List<ScanResult> scanResults = this.wifiManager.getScanResults();
        if (scanResults == null || scanResults.isEmpty()) {
            return list;
        }
        List<ScanResult> sorted = new ArrayList<>(scanResults);
        // Strongest first: a level of -40 dBm sorts before -70, so the first result per SSID that
        // the seen set keeps is its strongest access point.
        Collections.sort(sorted, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult first, ScanResult second) {
                return second.level - first.level;
            }
        });

        // Saved networks and connection state are read once per build and used for every row.
        List<WifiConfiguration> configurations = this.wifiManager.getConfiguredNetworks();
        WifiInfo info = this.wifiManager.getConnectionInfo();
        String currentSsid = currentSsid(info);
        NetworkInfo.DetailedState state = info != null
                ? WifiInfo.getDetailedStateOf(info.getSupplicantState()) : null;

        List<WifiNetwork> current = new ArrayList<>();
        List<WifiNetwork> others = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (ScanResult scanResult : sorted) {
            // Hidden networks (no name) stay in, merged into one row.
            if (scanResult.SSID == null || !seen.add(scanResult.SSID)) {
                continue;
            }
            WifiNetwork network = new WifiNetwork(scanResult);
            // A saved configuration marks the row as selected.
            WifiConfiguration configuration = findConfiguration(configurations, scanResult.SSID);
            if (configuration != null) {
                network.setConfiguration(configuration);
                network.setSelected(true);
            }
            network.updateConnection(info, state);
            // info is not null here, because currentSsid returns a name only for non-null info;
            // supplicant states other than COMPLETED and the handshake states leave capabilities
            // as updateConnection set it.
            if (scanResult.SSID.equals(currentSsid)) {
                if (info.getSupplicantState() == SupplicantState.COMPLETED) {
                    network.capabilities = MARK_CONNECTED;
                } else if (SupplicantState.isHandshakeState(info.getSupplicantState())) {
                    network.capabilities = MARK_CONNECTING;
                }
            }

            if (network.capabilities.length() > 0) {
                current.add(network);
            } else {
                others.add(network);
            }
        }

        // Example: current [A], others [B, C] gives head(current), A, +split, head(available), B,
        // C; with no current network the list starts at head(available) and has no divider.
        if (!current.isEmpty()) {
            list.add(header(R.string.wifi_list_head_current));
            list.addAll(current);
        }
        if (!others.isEmpty()) {
            if (!list.isEmpty()) {
                list.add(new WifiNetwork("+split"));
            }
            list.add(header(R.string.wifi_list_head_available));
            list.addAll(others);
        }
        return list;
    }

    /**
     * Header rows are WifiNetwork entries marked "+head" whose titleId is the string resource to
     * show.
     */
    private static WifiNetwork header(int titleId) {
        WifiNetwork header = new WifiNetwork("+head");
        header.titleId = titleId;
        return header;
    }

    /**
     * The SSID of the network in use without its quotes, or null when there is none.
     */
    private static String currentSsid(WifiInfo info) {
        if (info == null || info.getSSID() == null) {
            return null;
        }
        // The system returns the name in double quotes, so they are stripped before comparing it
        // with scan results; UNKNOWN_SSID comes back when the name is not available.
        String current = info.getSSID().replace("\"", "");
        if (current.length() == 0 || current.equals(WifiManager.UNKNOWN_SSID)) {
            return null;
        }
        return current;
    }

    /**
     * Saved configurations keep the SSID in quotes, so the name is quoted before comparing; the
     * first match wins, and a null list gives null.
     */
    private static WifiConfiguration findConfiguration(List<WifiConfiguration> configurations, String ssid) {
        if (configurations != null) {
            String quoted = WifiNetwork.quote(ssid);
            for (WifiConfiguration configuration : configurations) {
                if (quoted.equals(configuration.SSID)) {
                    return configuration;
                }
            }
        }
        return null;
    }

    /**
     * Reads the last list built; an SSID not in it gives -1, and connect then does not take the
     * branch for security 1.
     */
    private int securityOf(String ssid) {
        for (WifiNetwork network : this.result) {
            if (ssid.equals(network.getSsid())) {
                return network.getSecurity();
            }
        }
        return -1;
    }

    /**
     * Type 4 reuses the saved network id. Types 1 and 3 build a configuration: type 3 with
     * security 1 puts the quoted password in WEP key slot 0, type 3 otherwise uses it as a WPA
     * pre-shared key, and any other type joins with no key management. An existing saved entry is
     * updated under its id, otherwise a new one is added.
     */
    private void connect(Handler worker, String ssid, String password, int type) {
        WifiConfiguration saved = findConfiguration(this.wifiManager.getConfiguredNetworks(), ssid);
        int networkId;
        if (type == 4) {
            // A saved network joins with what the system holds for it.
            networkId = saved != null ? saved.networkId : -1;
        } else {
            WifiConfiguration configuration = new WifiConfiguration();
            configuration.SSID = WifiNetwork.quote(ssid);
            if (type == 3 && securityOf(ssid) == 1) {
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                configuration.wepKeys[0] = WifiNetwork.quote(password);
                configuration.wepTxKeyIndex = 0;
            } else if (type == 3) {
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                configuration.preSharedKey = WifiNetwork.quote(password);
            } else {
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            }
            if (saved != null) {
                configuration.networkId = saved.networkId;
                networkId = this.wifiManager.updateNetwork(configuration);
            } else {
                networkId = this.wifiManager.addNetwork(configuration);
            }
        }

        Logger.logWifiVerbose("connect " + ssid + " type = " + type + " id = " + networkId);
        // addNetwork, updateNetwork and a missing saved network all give -1; then the pending
        // timeout is dropped and 1002 is posted at once. Passing true to enableNetwork disables
        // the other networks.
        if (networkId == -1 || !this.wifiManager.enableNetwork(networkId, true)) {
            worker.removeMessages(MSG_CONNECT_TIMEOUT);
            post(1002);
            return;
        }
        this.wifiManager.saveConfiguration();
        // The outcome arrives later as a NETWORK_STATE_CHANGED_ACTION broadcast.
        this.wifiManager.reconnect();
    }

    /**
     * A failure is reported unless the supplicant has completed and the network in use is the
     * target; being connected to another network still counts as failed.
     */
    private void onConnectTimeout(String target) {
        WifiInfo info = this.wifiManager.getConnectionInfo();
        if (info == null || info.getSupplicantState() != SupplicantState.COMPLETED
                || !target.equals(currentSsid(info))) {
            post(1002);
        }
    }

    /**
     * Runs on the worker, after ConnectivityReceiver has forwarded the intent.
     */
    private void onBroadcast(Handler worker, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            loadList();
        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            // Only DISABLING, DISABLED, ENABLING and ENABLED (0 to 3) are posted; UNKNOWN and the
            // missing-extra default are not.
            if (state >= WifiManager.WIFI_STATE_DISABLING && state <= WifiManager.WIFI_STATE_ENABLED) {
                post(state);
            }
            // On ENABLED a scan is started and the cached results are shown at once; on DISABLED
            // the now empty list is posted.
            if (state == WifiManager.WIFI_STATE_ENABLED) {
                this.wifiManager.startScan();
                loadList();
            } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                loadList();
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (networkInfo == null) {
                return;
            }
            // The three connecting states post 1003; CONNECTED also ends the timeout and reloads
            // the list so the row moves to the current group.
            switch (networkInfo.getDetailedState()) {
                case CONNECTING:
                case AUTHENTICATING:
                case OBTAINING_IPADDR:
                    post(1003);
                    break;
                case CONNECTED:
                    worker.removeMessages(MSG_CONNECT_TIMEOUT);
                    post(1004);
                    loadList();
                    break;
                case DISCONNECTED:
                    post(1005);
                    break;
                case FAILED:
                    worker.removeMessages(MSG_CONNECT_TIMEOUT);
                    post(1002);
                    break;
                default:
                    break;
            }
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            // Only ERROR_AUTHENTICATING counts; a missing extra reads as 0 and is ignored.
            if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0) == WifiManager.ERROR_AUTHENTICATING) {
                worker.removeMessages(MSG_CONNECT_TIMEOUT);
                String target = this.ssid;
                // Falls back to the network in use when no join has set ssid.
                this.refusedSsid = TextUtils.isEmpty(target) ? currentSsid(this.wifiManager.getConnectionInfo()) : target;
                Logger.logWifiVerbose("wrong password " + this.refusedSsid);
                post(1001);
            }
        }
    }

    /**
     * Runs every worker message in queue order on the worker thread.
     */
    private class WorkerHandler extends Handler {
        WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_BROADCAST:
                    onBroadcast(this, (Intent) message.obj);
                    break;
                case MSG_SCAN:
                    scan(this);
                    break;
                case MSG_CONNECT: {
                    String[] args = (String[]) message.obj;
                    connect(this, args[0], args[1], message.arg1);
                    break;
                }
                case MSG_CONNECT_TIMEOUT:
                    onConnectTimeout((String) message.obj);
                    break;
                case MSG_DISCONNECT:
                    LocationUtils.this.wifiManager.disconnect();
                    loadList();
                    break;
                default:
                    break;
            }
        }
    }
}
