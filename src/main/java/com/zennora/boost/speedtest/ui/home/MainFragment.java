/*
 * Runs the home screen: it shows the connection type label, upload and download figures, and two
 * background images picked by connection state, and it hosts the speed-test and booster buttons.
 * onCreateView caches the views and attaches one click listener to each button, passing this
 * fragment so the listeners can start activities from it. onStart calls refresh, which updates the
 * type label and then the backgrounds. setSpeeds and showNoData can be called from outside at any
 * time; they do nothing until onCreateView has run, because the text views are still null before
 * that.
 */
package com.zennora.boost.speedtest.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennora.boost.speedtest.utils.NetworkState;
import com.zennora.boost.speedtest.utils.NetworkUtils;
import com.wifimaster.R;

public class MainFragment extends Fragment {

    /**
     * These view fields stay null until onCreateView runs, and the public update methods check for
     * that.
     */
    private TextView uploadText;
    private TextView downloadText;
    private TextView typeText;
    private View leftPic;
    private View rightPic;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.function_frame_layout, null);
        typeText = v.findViewById(R.id.single_type);
        uploadText = v.findViewById(R.id.connection_data_upload);
        downloadText = v.findViewById(R.id.connection_data_download);
        leftPic = v.findViewById(R.id.main_pic_left);
        rightPic = v.findViewById(R.id.main_pic_right);
        // Each listener keeps a reference to this fragment, so it can use the fragment's context
        // and call startActivity on it.
        v.findViewById(R.id.speed_test).setOnClickListener(new SpeedTestClickListener(this));
        v.findViewById(R.id.wifi_booster).setOnClickListener(new WifiBoosterClickListener(this));
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        refresh();
    }

    /**
     * refresh is public so other code can re-sync the label and images, for example after the
     * connection changes, without waiting for onStart.
     */
    public void refresh(){
        NetworkUtils.showNetworkType(typeText);
        updateBackground();
    }

    public void setSpeeds(String upload, String download) {
        // Only uploadText is checked, because onCreateView assigns uploadText and downloadText in
        // the same call, so both are null or both are set.
        if (uploadText != null) {
            uploadText.setText(upload);
            downloadText.setText(download);
        }
    }

    public void showNoData() {
        if (uploadText != null) {
            uploadText.setText(R.string.wifi_no_data);
            downloadText.setText(R.string.wifi_no_data);
        }
    }

    // 99 = no connection, 0 = wifi, anything else = mobile data
    public void updateBackground(){
        // The check skips the update when the method is called before onCreateView. For example,
        // type 0 selects the Wi-Fi images and type 3 selects the mobile-data pair.
        if(null!= leftPic && null != rightPic){
            if(NetworkState.getInstance().getNetworkType() == 99){
                leftPic.setBackgroundResource(R.drawable.off_line_left);
                rightPic.setBackgroundResource(R.drawable.off_line_pic);
            }else if(NetworkState.getInstance().getNetworkType() == 0) {
                leftPic.setBackgroundResource(R.drawable.wifi_on_left);
                rightPic.setBackgroundResource(R.drawable.wifi_on_pic);
            }else{
                leftPic.setBackgroundResource(R.drawable.data_on_left);
                rightPic.setBackgroundResource(R.drawable.data_on_pic);
            }
        }
    }
}
