/*
 * Long-press dialog for one Wi-Fi network. It shows the network's SSID with connect and forget
 * buttons, and hands the tapped button's view id and the network to a WifiActionListener before
 * closing. showFor shows the dialog first, which runs onCreate and binds the views. It then fills
 * the SSID and uses its two flags to choose which buttons are visible.
 */
package com.zennora.boost.speedtest.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.TextView;

import com.zennora.boost.speedtest.model.wifilist.WifiNetwork;
import com.wifimaster.R;

public class WifiLongClickDialog extends AppCompatDialog implements View.OnClickListener {
    private TextView connectButton = null;
    private TextView forgetButton = null;
    private WifiActionListener listener = null;
    private Context context;
    private TextView ssidView = null;
    private WifiNetwork wifiNetwork;

    public interface WifiActionListener {
        void onAction(int viewId, WifiNetwork wifiNetwork);
    }

    public WifiLongClickDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setListener(WifiActionListener listener) {
        this.listener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_long_click);
        // The view fields exist only after setContentView, so they stay null until the dialog is
        // first shown.
        bindViews();
    }

    private void bindViews() {
        this.ssidView = findViewById(R.id.ssid);
        this.connectButton = findViewById(R.id.connect_it);
        this.forgetButton = findViewById(R.id.forgot_it);
        this.connectButton.setOnClickListener(this);
        this.forgetButton.setOnClickListener(this);
    }

    public void onClick(View v) {
        if (this.listener != null) {
            // The view id tells the listener which button was chosen. wifiNetwork is the network
            // from the latest showFor, and the dialog closes whether or not a listener is set.
            this.listener.onAction(v.getId(), this.wifiNetwork);
        }
        dismiss();
    }

    public void dismiss() {
        super.dismiss();
    }

    public void showFor(WifiNetwork wifiNetwork, boolean isCanConnect, boolean hasSaved) {
        // A null network returns without showing anything.
        if (wifiNetwork != null) {
            // show comes before any view field is used, because the first show runs onCreate,
            // which binds those fields.
            super.show();
            this.wifiNetwork = wifiNetwork;
            this.ssidView.setText(wifiNetwork.getSsid());
            // Connectable and saved shows only Forget. Neither flag set shows only Connect.
            // Exactly one flag set shows both buttons.
            if (isCanConnect && hasSaved) {
                this.forgetButton.setVisibility(View.VISIBLE);
                this.connectButton.setVisibility(View.GONE);
            } else if (!isCanConnect && !hasSaved) {
                this.connectButton.setVisibility(View.VISIBLE);
                this.forgetButton.setVisibility(View.GONE);
            } else {
                this.connectButton.setVisibility(View.VISIBLE);
                this.forgetButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
