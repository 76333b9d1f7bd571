/*
 * Shows nearby Wi-Fi networks with upload and download figures, and lets the user join, inspect or
 * disconnect them. WifiListPresenter scans and connects: it is created once, reloaded on every
 * onStart through initWifi, and given this fragment as scan callback from onResume to onPause. It
 * reports back through the WifiListCallback methods, which rewrite each WifiNetwork's capabilities
 * marker ("connected", "connecting" or empty) in place in the adapter's list. Taps either connect
 * at once or open JoinWifiDialog or WifiLongClickDialog, whose answers come back through
 * onConnect, onDisconnect and onAction. Location permission gates scanning, and the SwitchCallback
 * hears about Wi-Fi and permission state.
 */
package com.zennora.boost.speedtest.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zennora.boost.speedtest.BoosterApplication;
import com.zennora.boost.speedtest.adapter.SafeLinearLayoutManager;
import com.zennora.boost.speedtest.adapter.WifiListAdapter;
import com.zennora.boost.speedtest.callback.SwitchCallback;
import com.zennora.boost.speedtest.callback.WifiMainView;
import com.zennora.boost.speedtest.events.LocationUtils;
import com.zennora.boost.speedtest.events.WifiListCallback;
import com.zennora.boost.speedtest.events.WifiListPresenter;
import com.zennora.boost.speedtest.log.Logger;
import com.zennora.boost.speedtest.model.wifilist.WifiNetwork;
import com.zennora.boost.speedtest.ui.view.JoinWifiDialog;
import com.zennora.boost.speedtest.ui.view.WifiLongClickDialog;
import com.zennora.boost.speedtest.utils.ActivityHandler;
import com.zennora.boost.speedtest.utils.AppSettings;
import com.zennora.boost.speedtest.utils.NetworkState;
import com.zennora.boost.speedtest.utils.NetworkUtils;
import com.zennora.boost.speedtest.utils.PermissionUtil;
import com.wifimaster.R;

import java.util.List;

public class WifiListFragment extends Fragment implements
        WifiListAdapter.WifiListItemLongClickListener, WifiListAdapter.WifiListItemClickListener,
        WifiMainView.WifiScanView, WifiListCallback, JoinWifiDialog.ConnectListener, WifiLongClickDialog.WifiActionListener {

    /**
     * Set by the host through setCallback and read by the click listeners in this package. Every
     * use outside refreshState checks it for null first.
     */
    SwitchCallback uiCallback;
    /**
     * Recreated in initWifi on each start. onItemClick and onAction post to it without a null
     * check, so they rely on onStart having run. onDestroy removes its messages and clears it.
     */
    private WifiListHandler handler;
    private ConnectivityManager connectivityManager;
    private JoinWifiDialog passwordDialog;
    private WifiLongClickDialog itemMenuDialog;

    private View rootView;
    private RecyclerView recyclerView;
    private WifiManager wifiManager = null;
    private WifiListAdapter adapter;

    private TextView connectionTypeView;
    private TextView uploadView;
    private TextView downloadView;

    private String errorSsid;
    private Button boosterButton;

    private TextView wifiEnableView;
    private View wifiDisabledView;
    private View dataLayout;
    private View noWifiView;
    private View permissionView;
    private Button permissionButton;

    private WifiListPresenter presenter = null;
    /**
     * Stays -1 until the first item tap. onWifiConnectedFailed does nothing while it is -1.
     */
    private int clickedPosition = -1;
    /**
     * SSID of the connected network, without quotes. It is set from NetworkState, markConnected or
     * onWifiConnectedSuccess, and cleared by onWifiDisconnected. After a failed connect, that row
     * is re-bound.
     */
    private String connectedSsid = null;
    private long startTime;
    private List<WifiNetwork> wifiList = null;
    /**
     * While false, onWifiListChanged drops scan results so the list does not change under an open
     * join dialog. onItemClick sets it false for a network that is not current; it becomes true
     * again when a connect is issued or the password dialog is dismissed.
     */
    private boolean allowUpdate = true;
    /**
     * Recomputed on each tap and long tap. It is true only when the active connection is Wi-Fi and
     * its SSID, with quotes stripped, equals the item's SSID.
     */
    private boolean isCurrentNetwork;

    /**
     * SSID handed to the presenter by onConnect. It is cleared when a scan shows it as
     * connectedSsid or when a wrong password is reported; empty means no join is in progress.
     */
    private String connectingSsid = "";

    /**
     * Set by the first scan result that contains any non-null network; message 0 can clear it
     * again, as explained in onWifiListChanged.
     */
    private boolean flurrySent = false;

    /**
     * Mirror of the Wi-Fi state, read from the presenter or set by setWifiEnabled. It drives
     * updateListVisibility and gates onWifiListChanged.
     */
    private boolean wifiEnabled;
    /**
     * Result of the last location-permission check, reported to the host by notifyPermissionState.
     */
    private boolean hasLocationPermission;

    private boolean pendingConnect = false;
    private String password = "";

    public WifiListFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. initViews must run here, because reload in onStart uses
        // rootView, dataLayout and the text views it looks up.
        rootView = inflater.inflate(R.layout.wifilist_frame_layout, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void refreshState() {
        // The presenter is only created here when a callback is set, and uiCallback is then used
        // without a check, so setCallback must come first.
        if (uiCallback != null && presenter == null) {
            presenter = new WifiListPresenter(this);
        }
        uiCallback.onSwitchChanged(presenter.isWifiEnabled());
    }

    public void setCallback(SwitchCallback callback) {
        uiCallback = callback;
    }

    /**
     * Runs on every onStart through reload, so the handler is recreated each time the fragment
     * becomes visible; the presenter is made once and keeps the scan view and receiver onResume gave it.
     */
    private void initWifi() {
        wifiManager = (WifiManager) BoosterApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) BoosterApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        handler = new WifiListHandler(getActivity());

        if (presenter == null) presenter = new WifiListPresenter(this);
        startTime = System.currentTimeMillis();
        // When NetworkState reports network type 0, its SSID seeds connectedSsid before any scan
        // result arrives.
        if (NetworkState.getInstance().getNetworkType() == 0) {
            connectedSsid = NetworkState.getInstance().getSsid();
        }
        wifiEnabled = presenter.isWifiEnabled();
        if (uiCallback != null) {
            uiCallback.onSwitchChanged(wifiEnabled);
        }
        // Resets both data-usage fields to the no-data text and applies the list view or the
        // Wi-Fi-off view for the wifiEnabled value just read.
        showNoData();
        if (PermissionUtil.checkPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            hasLocationPermission = false;
            if (uiCallback != null) {
                uiCallback.onStateChanged(false);
            }
            dataLayout.setVisibility(View.GONE);
            // A ViewStub can be inflated only once, so the inflated view is kept and later starts
            // reuse it.
            if (permissionView == null) {
                ViewStubCompat viewStub = rootView.findViewById(R.id.wifi_no_permission);
                permissionView = viewStub.inflate();
                permissionButton = permissionView.findViewById(R.id.permission);
                permissionButton.setOnClickListener(new PermissionRequestListener(this));
            }
        } else {
            hasLocationPermission = true;
            presenter.startScan();
            // The data layout and the callback are restored only when an earlier start inflated
            // the permission view. On a first start with permission, the layout keeps its default
            // visibility.
            if (permissionView != null) {
                dataLayout.setVisibility(View.VISIBLE);
                permissionView.setVisibility(View.GONE);
                if (uiCallback != null) {
                    uiCallback.onStateChanged(true);
                }
            }
        }
    }

    private void initViews(View view) {
        dataLayout = view.findViewById(R.id.wifi_data_layout);
        connectionTypeView = view.findViewById(R.id.connection_type);
        uploadView = view.findViewById(R.id.connection_data_upload);
        downloadView = view.findViewById(R.id.connection_data_download);

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(getContext()));
        adapter = new WifiListAdapter(getContext());

        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        recyclerView.setAdapter(adapter);

        passwordDialog = new JoinWifiDialog(getContext());
        passwordDialog.setListener(this);
        // Any dismissal of the join dialog, including cancel, lets scan results update the list
        // again.
        passwordDialog.setOnDismissListener(dialog -> allowUpdate = true);

        itemMenuDialog = new WifiLongClickDialog(getContext());
        itemMenuDialog.setListener(this);

        boosterButton = view.findViewById(R.id.booster_btn);
        boosterButton.setOnClickListener(new BoosterClickListener(this));

        noWifiView = view.findViewById(R.id.no_available_wifi);
        wifiEnableView = view.findViewById(R.id.wifi_enable);
        wifiEnableView.setOnClickListener(new WifiEnableClickListener(this));
        wifiDisabledView = view.findViewById(R.id.wifi_disable);
    }

    @Override
    public void onStart() {
        super.onStart();

        reload();
    }

    @Override
    public void onStop() {
        // Both dialogs are closed while the fragment stops. A failure to dismiss is only printed,
        // so onStop still reaches super.
        if (itemMenuDialog != null && itemMenuDialog.isShowing()) {
            try {
                itemMenuDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (passwordDialog != null && passwordDialog.isShowing()) {
            try {
                passwordDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onStop();
    }

    /**
     * Entry point used by onStart. It repeats the whole permission and scan setup, then refreshes
     * the connection-type label.
     */
    public void reload() {
        initWifi();
        NetworkUtils.showNetworkType(connectionTypeView);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onStart runs before onResume, so initWifi has normally created the presenter by now. The
        // scan callback is set only from here until onPause.
        if (presenter != null) {
            presenter.initialize(getContext());
            presenter.setScanCallback(this);
        }
    }

    public void updateConnType() {
        Logger.logDebugWithTag("test", "WifiListFragment setConnType");
        NetworkUtils.showNetworkType(connectionTypeView);
    }

    /**
     * Turning on calls the presenter's enableWifi() and turning off calls disableWifi(). Then either the
     * list or the Wi-Fi-off view is shown.
     */
    public void setWifiEnabled(boolean enabled) {
        this.wifiEnabled = enabled;
        if (enabled) {
            presenter.enableWifi();
        } else {
            presenter.disableWifi();
        }
        // noWifiView is hidden in both cases; a later empty scan while Wi-Fi is on is what shows
        // it.
        if (wifiEnabled) {
            recyclerView.setVisibility(View.VISIBLE);
            wifiDisabledView.setVisibility(View.GONE);
            noWifiView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            wifiDisabledView.setVisibility(View.VISIBLE);
            noWifiView.setVisibility(View.GONE);
        }
    }

    public void notifyPermissionState() {
        if (uiCallback != null) {
            uiCallback.onStateChanged(hasLocationPermission);
        }
    }

    /**
     * Ignored until onCreateView has looked up the views; uploadView is checked on behalf of both
     * text views.
     */
    public void setDataUsage(String upload, String download) {
        if (uploadView != null) {
            uploadView.setText(upload);
            downloadView.setText(download);
            updateListVisibility();
        }
    }

    public void showNoData() {
        if (uploadView != null) {
            uploadView.setText(R.string.wifi_no_data);
            downloadView.setText(R.string.wifi_no_data);
            updateListVisibility();
        }
    }

    /**
     * The no-Wi-Fi view is hidden in both branches; only onWifiListChanged shows it.
     */
    private void updateListVisibility() {
        if (wifiEnabled) {
            recyclerView.setVisibility(View.VISIBLE);
            wifiDisabledView.setVisibility(View.GONE);
            noWifiView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            wifiDisabledView.setVisibility(View.VISIBLE);
            noWifiView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read, matching the single permission that
        // PermissionRequestListener requests.
        if (grantResults == null || grantResults.length <= 0) {
            return;
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 103 is the request code PermissionRequestListener uses; a grant under any other code
            // is ignored.
            if (requestCode == 103) {
                // When LocationUtils says location settings are needed, the system location page
                // opens instead and the list stays hidden. A later onStart re-runs initWifi, which
                // starts the scan once permission is held.
                if (LocationUtils.needsLocationSettings(getContext())) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (uiCallback != null) {
                        uiCallback.onStateChanged(true);
                    }
                    if (permissionView != null) {
                        permissionView.setVisibility(View.GONE);
                    }
                    dataLayout.setVisibility(View.VISIBLE);
                    hasLocationPermission = true;
                    presenter.startScan();
                }
            }
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // On denial, the user is sent to this app's details page in system settings, where the
            // permission can be granted by hand.
            hasLocationPermission = false;
            Toast.makeText(getActivity(), getString(R.string.request_permission_failed),
                    Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes onResume. It calls destroy with the current context and drops this fragment as
        // scan callback, so results stop while paused.
        if (presenter != null) {
            presenter.destroy(getContext());
            presenter.setScanCallback(null);
        }
    }

    @Override
    public void onDestroy() {
        // With passwordDialog null, a pending message 1 skips the soft-input step.
        passwordDialog = null;
        if (presenter != null) {
            presenter.detach();
        }

        // Both message codes are removed, so neither the 30 s check nor the 100 ms soft-input
        // request runs after destroy.
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
            handler = null;
        }

        super.onDestroy();
    }

    @Override
    public void onWifiListChanged(List<WifiNetwork> wifiList) {
        // Scan results are dropped while a tapped network awaits the join dialog (allowUpdate
        // false) or while Wi-Fi is off.
        if (allowUpdate && wifiEnabled) {
            this.wifiList = wifiList;
            if (wifiList != null && !wifiList.isEmpty()) {
                if (noWifiView.getVisibility() == View.VISIBLE) {
                    noWifiView.setVisibility(View.GONE);
                }

                if (recyclerView.getVisibility() == View.GONE) {
                    recyclerView.setVisibility(View.VISIBLE);
                }

                markConnected(wifiList);
                // Sets the flag on the first non-null network in a non-empty result; once set,
                // this loop never clears it.
                for (WifiNetwork network : wifiList) {
                    if (network != null && !flurrySent) {
                        Logger.logDebugWb("flurry send  state = 1");
                        flurrySent = true;
                    }
                }

                if (adapter != null) {
                    // Once the network being joined shows up as the connected one, the join is
                    // over and connectingSsid is cleared.
                    if (!TextUtils.isEmpty(connectedSsid) && !TextUtils.isEmpty(connectingSsid)
                            && connectedSsid.equals(connectingSsid)) {
                        connectingSsid = "";
                    }
                    // markConnected inserted a copy of the connected item at index 1, so the first
                    // "connected" item found beyond index 1 is the old entry and is removed.
                    // Example: [A, B, C*, D] becomes [A, C*, B, C*, D], then C* at index 3 is
                    // dropped, giving [A, C*, B, D].
                    for (int i = 0; i < wifiList.size(); i++) {
                        WifiNetwork network = wifiList.get(i);
                        if (i > 1 && network != null && network.capabilities.equals("connected")) {
                            wifiList.remove(i);
                            break;
                        }
                    }
                    adapter.replaceItems(wifiList);
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (noWifiView.getVisibility() == View.GONE) {
                    noWifiView.setVisibility(View.VISIBLE);
                }

                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                }

                if (wifiList != null && adapter != null) {
                    adapter.replaceItems(wifiList);
                    adapter.notifyDataSetChanged();
                }

                // Posts message 0 holding the flag's current value. If that value was false, the
                // handler clears flurrySent 30 s later, even if a non-empty result set it in the
                // meantime.
                if (handler != null) {
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = flurrySent;
                    handler.sendMessageDelayed(message, 30000);
                }
                Logger.logDebugWb("flurry status 2");
            }
        }
    }

    @Override
    public WifiManager getWifiManager() {
        return wifiManager;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Marks the item whose SSID equals ssid, with quotes stripped, as "connecting" and clears
     * the marker on every other item.
     */
    @Override
    public void onWifiConnecting(String ssid) {
        if (ssid != null && ssid.length() > 0) {
            ssid = ssid.replace("\"", "");
            List<WifiNetwork> vList = adapter.getItems();
            if (vList != null && vList.size() > 0) {
                for (int i = 0; i < vList.size(); i++) {
                    if (vList.get(i) != null) {
                        if (ssid.equals(vList.get(i).getSsid())) {
                            vList.get(i).capabilities = "connecting";
                        } else {
                            vList.get(i).capabilities = "";
                        }
                    }
                }
                // Items are changed in place in the adapter's own list, so a full notify is needed
                // to redraw them.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onWifiConnectedSuccess() {
        String ssid = null;

        // The SSID comes from the current connection, not from the callback. When Wi-Fi is not
        // connected, ssid stays null and nothing changes.
        if (NetworkUtils.isWifiConnected(BoosterApplication.getInstance())) {
            ssid = NetworkUtils.getSsid(BoosterApplication.getInstance());
        }

        Logger.logDebugWb("onWifiConnectedSuccess ui receive connected " + ssid);
        if (ssid != null && ssid.length() > 0) {
            ssid = ssid.replace("\"", "");
            connectedSsid = ssid;
            // Records whether any marker actually changed, so the adapter redraws only when
            // needed.
            boolean refresh = false;

            if (adapter != null) {
                List<WifiNetwork> vList = adapter.getItems();
                Logger.logDebugWb("onWifiConnectedSuccess vList size = " + vList.size());
                if (vList != null && vList.size() > 0) {
                    for (int i = 0; i < vList.size(); i++) {
                        if (vList.get(i) != null && vList.get(i).getSsid() != null) {
                            if (vList.get(i).getSsid().equals(ssid)) {
                                Logger.logWifiVerbose("ui receive connected " + ssid);
                                if (!vList.get(i).capabilities.equals("connected")) {
                                    refresh = true;
                                    vList.get(i).capabilities = "connected";
                                }
                            } else {
                                // Every other item with any marker, including "connecting", is
                                // cleared.
                                if (vList.get(i).capabilities.length() != 0) {
                                    refresh = true;
                                    vList.get(i).capabilities = "";
                                }
                            }
                        }
                    }
                }

                if (refresh) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onWifiConnectedFailed() {
        if (clickedPosition != -1) {
            WifiNetwork clicked = adapter.getItem(clickedPosition);
            Logger.logDebugWb("WifiListView  onWifiConnectedFailed ");
            if (clicked.getSecurity() == 0) {
            }
            // updateItem gets the same object back, which re-binds the tapped row; the row for
            // connectedSsid is re-bound the same way below.
            adapter.updateItem(clickedPosition, clicked);
            Toast.makeText(getContext(), getResources().getString(R.string.wifi_connected_failed), Toast.LENGTH_SHORT).show();

            if (!TextUtils.isEmpty(connectedSsid)) {
                List<WifiNetwork> vList = adapter.getItems();
                int size = vList.size();
                for (int j = 0; j < size; j++) {
                    WifiNetwork item = vList.get(j);
                    if (item != null && item.getSsid().equals(connectedSsid)) {
                        adapter.updateItem(j, item);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onWifiDisconnected() {
        Logger.logDebugWb("onWifiDisconnected ...");
        // Only forgets the SSID; item markers stay until the next scan or connect callback
        // rewrites them.
        connectedSsid = null;
    }

    @Override
    public void onLocationOff() {

    }

    @Override
    public void onWifiEnabled() {

    }

    @Override
    public void onWifiDisabled() {

    }

    @Override
    public void onScanRefused() {

    }

    @Override
    public void onWifiWrongPass(String ssid) {
        // The SSID whose password was refused. The toast appears once per SSID in a row, until
        // errorSsid is reset by a new connect.
        Logger.logDebugWb("onWifiWrongPass ... ssid = " + ssid + ", mErrorSsid = " + errorSsid);
        boolean newError = false;
        // A null or empty ssid never counts as new, so it never produces a toast.
        if (ssid != null && ssid.length() > 0 && !ssid.equals(errorSsid)) {
            errorSsid = ssid;
            newError = true;
        }
        if (!TextUtils.isEmpty(connectingSsid)) {
            connectingSsid = "";
        }

        if (adapter != null) {
            List<WifiNetwork> vList = adapter.getItems();
            if (vList != null && vList.size() > 0) {
                boolean refresh = false;
                for (int i = 0; i < vList.size(); i++) {
                    // Every item with any marker is cleared, flagged wrongPassword, and its SSID
                    // recorded as having a password error.
                    if (vList.get(i).capabilities.length() > 0) {
                        refresh = true;
                        vList.get(i).capabilities = "";
                        vList.get(i).wrongPassword = true;
                        AppSettings.getInstance().setPasswordError(vList.get(i).getSsid(), true);
                    }
                }

                if (refresh) {
                    // Both the toast and the redraw need a new SSID. A repeat for the same SSID
                    // still clears markers and flags items, but does not notify the adapter.
                    if (newError) {
                        try {
                            Toast.makeText(getContext(), ssid + " " + getResources().getString(R.string.wifi_list_toast_wrong_pass), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions at or past the end are ignored. allowUpdate stays false until a connect is
        // issued or the dialog closes.
        if (position < adapter.getItemCount()) {
            // Kept for onWifiConnectedFailed and onDisconnect, which act on this row later.
            clickedPosition = position;
            WifiNetwork wifiItem = adapter.getItem(position);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            isCurrentNetwork = false;
            // Only an active Wi-Fi network can be the tapped one. Its extra info holds the SSID,
            // with WifiManager as the fallback when that is empty.
            if (networkInfo != null && networkInfo.getTypeName().equalsIgnoreCase("wifi")) {
                String curSsid = networkInfo.getExtraInfo();
                if (TextUtils.isEmpty(curSsid)) {
                    curSsid = wifiManager.getConnectionInfo().getSSID();
                }

                try {
                    // Strips the surrounding quotes: the six-character "Home" with quotes becomes
                    // Home. A null or a string under two characters throws, is caught, and leaves
                    // isCurrentNetwork false.
                    curSsid = curSsid.substring(1, curSsid.length() - 1);
                    isCurrentNetwork = wifiItem.getSsid().equals(curSsid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Tapping the network already in use does nothing.
            if (!isCurrentNetwork) {
                allowUpdate = false;
                Logger.logDebugWb("onItemClick  ssid = " + wifiItem.getSsid());
                // Security 0, new SSID: connect at once with type 1 only if NetworkUtils calls it
                // hidden, else open the dialog. Last-joined SSID: open the dialog only when a
                // password error is stored, else reconnect with type 1.
                if (wifiItem.getSecurity() == 0) {
                    if (!AppSettings.getInstance().getLastSsid().equals(wifiItem.getSsid())) {
                        if (NetworkUtils.isHiddenSsid(wifiItem.getSsid())) {
                            allowUpdate = true;
                            presenter.connect(wifiItem.getSsid(), "", 1);
                            AppSettings.getInstance().setLastSsid(wifiItem.getSsid());
                        } else {
                            passwordDialog.showWifi(wifiItem, isCurrentNetwork, true);
                        }
                    } else if (AppSettings.getInstance().hasPasswordError()) {
                        passwordDialog.showWifi(wifiItem, isCurrentNetwork, true);
                    } else {
                        allowUpdate = true;
                        presenter.connect(wifiItem.getSsid(), "", 1);
                    }
                } else {
                    // Any other security: a usable item connects with type 4 and no password;
                    // otherwise the dialog opens with its last flag false.
                    if (wifiItem.isUsable()) {
                        errorSsid = "";
                        allowUpdate = true;
                        presenter.connect(wifiItem.getSsid(), "", 4);
                    } else {
                        passwordDialog.showWifi(wifiItem, isCurrentNetwork, false);
                    }
                }
                // 100 ms later, message 1 moves the keyboard to the dialog's password field if
                // that field is found. It is posted for every tap on a network that is not
                // current, whether or not a dialog opened.
                handler.sendEmptyMessageDelayed(1, 100);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // Works out isCurrentNetwork the same way as onItemClick, then chooses the flags for
        // showFor: (true, true) for the current network, (true, false) for a usable secured one,
        // and (false, false) otherwise.
        if (position < adapter.getItemCount()) {
            WifiNetwork wifiItem = adapter.getItem(position);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            isCurrentNetwork = false;
            if (networkInfo != null && networkInfo.getTypeName().equalsIgnoreCase("wifi")) {
                String curSsid = networkInfo.getExtraInfo();
                if (TextUtils.isEmpty(curSsid)) {
                    curSsid = wifiManager.getConnectionInfo().getSSID();
                }

                try {
                    curSsid = curSsid.substring(1, curSsid.length() - 1);
                    isCurrentNetwork = wifiItem.getSsid().equals(curSsid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Logger.logDebugWb("onItemLongClick  curSsid = " + wifiItem.getSsid());
            if (isCurrentNetwork) {
                itemMenuDialog.showFor(wifiItem, true, true);
            } else if (wifiItem.getSecurity() == 0) {
                itemMenuDialog.showFor(wifiItem, false, false);
            } else {
                if (wifiItem.isUsable()) {
                    itemMenuDialog.showFor(wifiItem, true, false);
                } else {
                    itemMenuDialog.showFor(wifiItem, false, false);
                }
            }
        }
    }

    @Override
    public void onConnect(String ssid, String pwd, int type) {
        password = pwd;
        // Type 3 connects with the typed password and type 1 with none. Both clear errorSsid, so a
        // later wrong-password report for the same SSID toasts again; both also reopen list
        // updates and record connectingSsid. Other types only record the last SSID.
        if (type == 3) {
            errorSsid = "";
            presenter.connect(ssid, pwd, type);
            allowUpdate = true;
            connectingSsid = ssid;
            Logger.logDebugWb("onConnectClick TYPE_WPA  ssid = " + ssid);
        } else if (type == 1) {
            errorSsid = "";
            presenter.connect(ssid, "", type);
            allowUpdate = true;
            connectingSsid = ssid;
        }
        Logger.logDebugWb("onConnectClick ssid = " + ssid);
        // Stored for every type; onItemClick and onAction compare against it to decide whether a
        // security-0 network needs the dialog.
        AppSettings.getInstance().setLastSsid(ssid);
    }

    @Override
    public void onDisconnect() {
        // clickedPosition is set only by onItemClick, so the row re-bound here is the one last
        // tapped.
        presenter.disconnect();
        WifiNetwork item = adapter.getItem(clickedPosition);
        adapter.updateItem(clickedPosition, item);
    }

    @Override
    public void onAction(int action, WifiNetwork info) {
        // Same connect rules as onItemClick, except that the item is never treated as the current
        // network and allowUpdate is not cleared first.
        if (action == R.id.connect_it) {
            if (info == null) {
                return;
            }
            if (info.getSecurity() == 0) {
                if (!AppSettings.getInstance().getLastSsid().equals(info.getSsid())) {
                    if (NetworkUtils.isHiddenSsid(info.getSsid())) {
                        allowUpdate = true;
                        presenter.connect(info.getSsid(), "", 1);
                        AppSettings.getInstance().setLastSsid(info.getSsid());
                    } else {
                        passwordDialog.showWifi(info, false, true);
                    }
                } else if (AppSettings.getInstance().hasPasswordError()) {
                    passwordDialog.showWifi(info, false, true);
                } else {
                    allowUpdate = true;
                    presenter.connect(info.getSsid(), "", 1);
                }
            } else {
                if (info.isUsable()) {
                    errorSsid = "";
                    allowUpdate = true;
                    presenter.connect(info.getSsid(), "", 4);
                } else {
                    passwordDialog.showWifi(info, false, false);
                }
            }
        } else if (action == R.id.forgot_it) {
            // Forgetting a network is left to the system Wi-Fi settings screen.
            try {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger.logDebugWb("forget wifi e = " + ex.getMessage());
            }
        }
        // Posted after every action, including forget.
        handler.sendEmptyMessageDelayed(1, 100);
    }

    // Remembers the connected network's SSID and inserts that entry again at position 1.
    private void markConnected(List<WifiNetwork> wifiList) {
        if (wifiList != null && wifiList.size() > 0) {
            String connectedSsid = null;
            for (int i = 0; i < wifiList.size(); i++) {
                WifiNetwork network = wifiList.get(i);
                if (network != null && network.capabilities.equals("connected")) {
                    connectedSsid = network.getSsid();
                    AppSettings.getInstance().setPasswordError(connectedSsid, false);
                    // The list must allow add; in a one-item list the copy is appended at index 1.
                    // Only the first connected item is used, and the stored password error for its
                    // SSID is cleared.
                    wifiList.add(1, network);
                    break;
                }
            }

            // When no item is marked connected, the previous connectedSsid is kept.
            if (connectedSsid != null) {
                this.connectedSsid = connectedSsid;
            }
        }
    }

    /**
     * Messages are handled only while the handler is not released and its activity exists and is
     * not finishing, so views are not touched after the activity goes.
     */
    private class WifiListHandler extends ActivityHandler {
        public WifiListHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message message) {
            if (!isReleased()) {
                Activity activity = getActivityReference().get();
                if (activity != null && !activity.isFinishing()) {
                    // 0: delayed check of the flurry flag, 1: password field of the join dialog
                    switch (message.what) {
                        case 0: {
                            // obj holds the flag's value at posting time, boxed as a Boolean.
                            boolean sent = (Boolean) message.obj;
                            Logger.logDebugWb("handleMessage b = " + sent);
                            if (!sent) {
                                flurrySent = false;
                            }
                            break;
                        }
                        case 1:
                            if (passwordDialog != null) {
                                View view = passwordDialog.findViewById(R.id.pass);
                                if (view != null) {
                                    NetworkUtils.showSoftInput(view);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
