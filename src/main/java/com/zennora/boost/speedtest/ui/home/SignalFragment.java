/*
 * Shows the signal strength as a percentage, kept current by a repeating handler message.
 * startTiming runs on start and on reconnect. It computes usedTime as the milliseconds since the
 * boost time saved in AppSettings, then posts message 4097. The handler passes whether usedTime is
 * over 15 minutes to updateSignal and reposts itself every 60 s. usedTime is recomputed only in
 * startTiming, so that choice stays fixed between restarts. On mobile data a coarse-location check
 * guards each reading; when it fails, a stub-inflated no-permission view replaces the main view.
 * The package-private fields are shared with SignalClickListener.
 */
package com.zennora.boost.speedtest.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.ViewStubCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennora.boost.speedtest.log.Logger;
import com.zennora.boost.speedtest.utils.ActivityHandler;
import com.zennora.boost.speedtest.utils.AppSettings;
import com.zennora.boost.speedtest.utils.NetworkState;
import com.zennora.boost.speedtest.utils.NetworkUtils;
import com.zennora.boost.speedtest.utils.PermissionUtil;
import com.zennora.boost.speedtest.utils.SpeedUtil;
import com.zennora.boost.speedtest.events.LocationUtils;
import com.wifimaster.R;

public class SignalFragment extends Fragment {
    /**
     * Set to null in onDestroyView, which is why later uses check it first.
     */
    private SignalHandler handler;
    /**
     * The percentage shown on screen. It is clamped to at least 1 before display.
     */
    int calSignal = 0;
    long usedTime = 0;
    int realSignal = 0;
    boolean hasPermission = false;
    private View signalMain;
    private ImageView signalButton;
    private TextView signalText;
    /**
     * Kept so that showNoPermission can find and inflate the permission stub long after
     * onCreateView returns.
     */
    private View rootView;
    private View noPermissionView;
    private Button permissionButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.signal_frame_layout, null);
        signalText = rootView.findViewById(R.id.tv_signal_percent);
        signalMain = rootView.findViewById(R.id.signal_main);
        signalButton = rootView.findViewById(R.id.iv_signal_main_button);
        signalButton.setOnClickListener(new SignalClickListener(this));
        handler = new SignalHandler(getActivity());
        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
        startTiming();
        Logger.logInfo("onStart ... initData ");
    }

    private void startTiming(){
        usedTime = System.currentTimeMillis() - AppSettings.getInstance().getSignalBoostTime();
        // Removing any pending 4097 first stops repeated onStart or reconnect calls from starting
        // a second, parallel refresh loop.
        handler.removeMessages(4097);
        handler.sendEmptyMessage(4097);
    }

    /**
     * boostExpired is true when more than 15 minutes have passed since the last boost, and false
     * otherwise.
     */
    private void updateSignal(boolean boostExpired){
        if (boostExpired) {
            if (NetworkState.getInstance().getNetworkType() >0
                    && NetworkState.getInstance().getNetworkType() < 99) {
                if (PermissionUtil.checkPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    if(handler != null){
                        handler.removeMessages(4097);
                    }
                    hasPermission = false;
                    showNoPermission();
                    return;
                }
                // realSignal is the unadjusted reading. It is updated only when a network is
                // present; with no connection it keeps its previous value.
                realSignal = NetworkUtils.getMobileSignalLevel();
            } else if (NetworkState.getInstance().getNetworkType() == 0) {
                realSignal = NetworkUtils.getSignalStrength();
            }
            // The time past the 15-minute mark is passed in. For example, a usedTime of 20 minutes
            // gives 1200000 - 900000 = 300000 ms.
            calSignal = SpeedUtil.adjustLevelByTime(usedTime - 15 * 60 * 1000, realSignal);
            Logger.logDebugWithTag("SIGNAL", " usedTime > 15 min , realSignal = "+ realSignal);
        } else {
            long sinceBoost = System.currentTimeMillis() - AppSettings.getInstance().getSignalBoostTime();
            // Within one minute of a boost, the percentage saved by the boost flow is shown
            // instead of a live reading.
            if (sinceBoost < 60 * 1000) {
                calSignal = AppSettings.getInstance().getRealSignalPercent();
                Logger.logInfo("after signal boost , < 1 min ; ");
            } else {
                if (NetworkState.getInstance().getNetworkType() > 0
                        && NetworkState.getInstance().getNetworkType() < 99) {
                    if (PermissionUtil.checkPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        if(handler != null){
                            handler.removeMessages(4097);
                        }
                        hasPermission = false;
                        showNoPermission();
                    }else{
                        // Restores the main view in case it was hidden by an earlier permission
                        // failure and permission has since been granted.
                        signalMain.setVisibility(View.VISIBLE);
                        if(noPermissionView != null){
                            noPermissionView.setVisibility(View.GONE);
                        }
                        hasPermission = true;
                        calSignal = NetworkUtils.getMobileSignalLevel();
                    }
                } else if (NetworkState.getInstance().getNetworkType() == 0) {
                    calSignal = NetworkUtils.getSignalStrength();
                }
                Logger.logDebugWithTag("SIGNAL", " usedTime　< 15 min , realSignal = " + calSignal);
            }
        }

        if (NetworkState.getInstance().getNetworkType() == 99) {
            signalText.setText(getString(R.string.net_type_no_connection));
            signalButton.setBackgroundResource(R.drawable.signal_main_btn_unclickable);
        }else{
            signalButton.setBackgroundResource(R.drawable.signal_button_selector);
            // Any reading of 0 or below is shown as 1%. For example, a Wi-Fi strength of 0
            // displays "1%".
            calSignal = (calSignal < 1) ? 1 : calSignal;
            signalText.setText(calSignal+"%");
        }
    }

    /**
     * With no connection it only changes the label and button look. Any other state restarts the
     * timing, so usedTime and the reading are recomputed at once instead of at the next tick.
     */
    public void onConnectionChanged() {
        // 没连接
        if (NetworkState.getInstance().getNetworkType() == 99) {
            signalText.setText(getString(R.string.net_type_no_connection));
            signalButton.setBackgroundResource(R.drawable.signal_main_btn_unclickable);
        } else {
            // wifi数据发生变化
            Logger.logInfo("connection data change ");
            startTiming();
        }
    }

    final void showNoPermission(){
        signalMain.setVisibility(View.GONE);
        // The stub is inflated and its button wired only on the first call; later calls reuse that
        // view and only hide the signal view.
        if(noPermissionView == null){
            noPermissionView = ((ViewStubCompat)rootView.findViewById(R.id.wifi_no_permission)).inflate();
            TextView text = noPermissionView.findViewById(R.id.no_permission);
            text.setText(R.string.signal_request_permissions);
            noPermissionView.findViewById(R.id.ivNoPermissionIcon).setBackgroundResource(R.drawable.signal_no_permission);
            permissionButton = noPermissionView.findViewById(R.id.permission);
            permissionButton.setOnClickListener(new PermissionRequestClickListener(this));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is examined, since the request at code 103 asks for a single
        // permission.
        if (grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == 103) {
                    // If location services still need enabling, the location settings screen opens
                    // and the display is not refreshed here.
                    if (LocationUtils.needsLocationSettings(getContext())) {
                        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        try {
                            // startActivity throws ActivityNotFoundException when no activity
                            // handles the intent, so the exception is caught.
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        if(noPermissionView != null) {
                            noPermissionView.setVisibility(View.GONE);
                        }
                        signalMain.setVisibility(View.VISIBLE);
                        calSignal = NetworkUtils.getMobileSignalLevel();
                        hasPermission = true;
                        if(handler != null){
                            handler.removeMessages(4097);
                            // A refresh is posted immediately, so the percentage updates without
                            // waiting up to 60 s.
                            handler.sendEmptyMessage(4097);
                        }
                    }
                }
            }else if(grantResults[0] == PackageManager.PERMISSION_DENIED) {
                openAppSettings();
                hasPermission = false;
            }
        }
    }

    private void openAppSettings(){
        Toast.makeText(getActivity(), getString(R.string.signal_request_permissions), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI with this app's package name opens the system details page for this app.
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        try{
            startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onStop(){
        super.onStop();
        Logger.logInfo("SignalFrag onStop ... ");
    }

    @Override
    public void onDetach() {
        Logger.logInfo("SignalFrag  onDetach ... ");
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending refresh and drops the handler, so later code paths that check for
        // null skip it.
        if(handler != null){
            handler.removeMessages(4097);
            handler = null;
        }
        Logger.logInfo("SignalFrag onDestroyView ... ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logInfo("SignalFrag onDestroy ....");
    }

    /**
     * Drives the refresh loop through a single message code, 4097, on the handler built from the
     * hosting activity.
     */
    class SignalHandler extends ActivityHandler {
        public SignalHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returning here skips both the update and the repost, so the loop ends once
            // isActivityGone reports true.
            if (isActivityGone()) {
                return;
            }
            switch (msg.what) {
                case 4097:
                    if (usedTime > 15 * 60 * 1000) {
                        updateSignal(true);
                    } else {
                        updateSignal(false);
                    }
                    // Reposting after each update refreshes the display every 60000 ms while the
                    // handler keeps receiving messages.
                    sendEmptyMessageDelayed(4097, 60000L);
                    break;
            }
        }
    }
}
