/*
 * A dialog for joining or leaving a Wi-Fi network, in one of two modes chosen by showWifi. In
 * normal mode it shows a password field with a show-password checkbox, and its connect button
 * sends the typed password, or a disconnect request, to the ConnectListener. In free mode the
 * password is hidden and a separate button pair is used, and the checkbox instead records in
 * AppSettings whether the network is kept in a stored list of free networks. Every button path
 * ends in dismiss, which clears the password.
 */
package com.zennora.boost.speedtest.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennora.boost.speedtest.log.Logger;
import com.zennora.boost.speedtest.model.wifilist.WifiNetwork;
import com.zennora.boost.speedtest.utils.AppSettings;
import com.wifimaster.R;

import java.util.regex.Pattern;

public class JoinWifiDialog extends AppCompatDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private TextView ssidView = null;
	private Button cancelButton = null;
	Button connectButton = null;
	private EditText passwordEdit = null;
	private CheckBox showPasswordCheck = null;
	private ConnectListener listener = null;
	/**
	 * Taken from the network passed to showWifi, and used in connect calls and in free-list edits.
	 */
	private String ssid = null;
	private LinearLayout bottomButtons;
	private LinearLayout visibleLayout = null;
	private LinearLayout freeBottomLayout;
	private Button freeCancelButton;
	private Button freeConnectButton;
	private LinearLayout headLayout;

	private TextView freeNoticeView;
	private TextView checkboxDescription;

	private boolean ready = true;
	/**
	 * Set by showWifi, and decides whether either connect button connects or disconnects.
	 */
	private boolean connected = false;
	private WifiNetwork wifiItem = null;
	/**
	 * Switches what onCheckedChanged does: toggle password visibility, or edit the free-network
	 * list.
	 */
	private boolean freeMode = false;
	/**
	 * True while showWifi's checkbox reset for a new network is in effect, so that reset does not
	 * remove an entry.
	 */
	private boolean ssidChanged = false;

	public JoinWifiDialog(Context context) {
		super(context);

		this.context = context;
	}

	public void setListener(ConnectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_join_wifi);

		initViews();
	}

	private void initViews() {

		ssidView = findViewById(R.id.ssid);
		cancelButton = findViewById(R.id.cancel);
		connectButton = findViewById(R.id.connect);
		showPasswordCheck = findViewById(R.id.checkbox);
		passwordEdit = findViewById(R.id.pass);
		visibleLayout = findViewById(R.id.visibleLayout);

		passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

		headLayout = findViewById(R.id.head);
		bottomButtons = findViewById(R.id.ll_BottomButton);
		freeBottomLayout = findViewById(R.id.llFreeWifiBottom);

		freeNoticeView = findViewById(R.id.tvFreeNoticeContent);
		checkboxDescription = findViewById(R.id.tvCheckboxDescription);

		freeCancelButton = findViewById(R.id.freeCancel);
		freeConnectButton = findViewById(R.id.freeConnect);

		freeCancelButton.setOnClickListener(this);
		freeConnectButton.setOnClickListener(this);

		cancelButton.setOnClickListener(this);
		connectButton.setOnClickListener(this);
		showPasswordCheck.setOnCheckedChangeListener(this);

		passwordEdit.addTextChangedListener(passwordWatcher);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel) {

			dismiss();
		} else if (v.getId() == R.id.connect) {

			if (listener != null) {
				if (!connected) {
					String password = passwordEdit.getText().toString();

					// The password path passes type 3, while the free path below passes 1 with an
					// empty password.
					listener.onConnect(ssid, password, 3);
				} else {
					listener.onDisconnect();
				}
			}

			dismiss();
		} else if (v.getId() == R.id.freeCancel) {
			dismiss();
		} else if (v.getId() == R.id.freeConnect) {

			if (this.listener != null) {
				if (!this.connected) {
					// Only a network whose security value is 0 gets a connect call here; otherwise
					// the dialog just closes.
					if (this.wifiItem.getSecurity() == 0) {
						this.listener.onConnect(ssid, "", 1);
					}
				} else {
					this.listener.onDisconnect();
				}
			}

			dismiss();
		}
	}

	/**
	 * A field initializer runs before the constructor body, so the watcher exists by the time
	 * initViews registers it.
	 */
	private TextWatcher passwordWatcher = new PasswordWatcher(this);

	@Override
	public void dismiss() {

		// Runs on every close, including each button path, so a reopened dialog starts with an
		// empty password.
		passwordEdit.setText("");

		super.dismiss();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!freeMode) {
			// Swapping the transformation method moves the cursor, so it is put back at the end of
			// the text.
			passwordEdit.setSelection(passwordEdit.getText().toString().length());
			if (isChecked) {
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			passwordEdit.setSelection(passwordEdit.getText().toString().length());
		} else {
			if (isChecked) {
				//选中状态
				AppSettings.getInstance().setFreeWifiUnchecked(false);
				// Prepends the two-quote separator and the ssid, so each entry is preceded by the
				// separator: adding A to a list holding only B gives ""A""B.
				AppSettings.getInstance().setAllFreeWifi("\"\"" + ssid + AppSettings.getInstance().getAllFreeWifi());

				ssidChanged = false;
			} else {
				//非选中状态
				AppSettings.getInstance().setFreeWifiUnchecked(true);
				// Skipped after showWifi's reset for a new network; the next check clears the
				// flag, so later unchecks do remove the entry.
				if (!ssidChanged) {
					String beforeCancelFreeWifi = AppSettings.getInstance().getAllFreeWifi();
					Logger.logDebugWb("cancel check , before allFreeWifi  = " + beforeCancelFreeWifi);
					if (!TextUtils.isEmpty(beforeCancelFreeWifi)) {
						// The leading separator makes the first element empty. replaceAll removes
						// every entry equal to ssid, leaving longer names that start with it.
						String[] entries = beforeCancelFreeWifi.split("\"\"");
						for (int i = 0; i < entries.length; i++) {
							//遍历集合，将与ssid相同wifi的移除
							if (entries[i].equals(ssid)) {
								// The lookahead makes a match end at a separator or at the string
								// end, and quote keeps regex characters in the name literal:
								// removing A from ""A""AB gives ""AB.
								String remaining = beforeCancelFreeWifi.replaceAll("\"\"" + Pattern.quote(entries[i]) + "(?=\"\"|$)", "");
								Logger.logDebugWb("cancel check ,after  allCheckFreeWifi = " + remaining);
								AppSettings.getInstance().setAllFreeWifi(remaining);
								// A single replaceAll already removed every copy, so the scan
								// stops at the first match.
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Kept from the constructor for reading strings; when it is null, the built-in English text
	 * below is used instead.
	 */
	Context context;

	public void showWifi(WifiNetwork wifiItem, boolean connected, boolean freeMode) {
		// A null network does nothing, and the dialog is not shown.
		if (wifiItem != null) {
			// Showing first matters, because the first show runs onCreate, which finds the views
			// used below.
			super.show();
			this.wifiItem = wifiItem;
			ssid = wifiItem.getSsid();
			this.freeMode = freeMode;
			if (!AppSettings.getInstance().getCheckedSsid().equals(wifiItem.getSsid())) {
				// Set before setChecked(false), so in free mode the listener fired by that reset
				// does not remove this SSID from the saved list.
				ssidChanged = true;
				showPasswordCheck.setChecked(false);

				Logger.logDebugWb(" isReset  ssid = " + ssid);
			}

			if (!freeMode) {
				String text = "Wi-Fi: " + ssid;

				if (context != null) {
					String ssidTitle = context.getString(R.string.wifi_ssid_title);
					text = ssidTitle + ssid;
				}

				ssidView.setText(text);

				this.connected = connected;
				// Disabled for a new connection; only the connected branch below re-enables it,
				// for disconnecting.
				connectButton.setEnabled(false);
				headLayout.setBackgroundResource(R.color.theme);
				passwordEdit.setVisibility(View.VISIBLE);

				bottomButtons.setVisibility(View.VISIBLE);
				freeNoticeView.setVisibility(View.GONE);

				if (context != null) {
					String checkboxDesc = context.getString(R.string.wifi_show_password);
					checkboxDescription.setText(checkboxDesc);
				}

				freeBottomLayout.setVisibility(View.GONE);

				if (connected) {
					String disconnect = "DISCONNECT";
					// For a connected network the password and the checkbox row are hidden,
					// leaving only the disconnect button.
					passwordEdit.setVisibility(View.INVISIBLE);
					visibleLayout.setVisibility(View.INVISIBLE);


					if (context != null) {
						disconnect = context.getString(R.string.wifi_dialog_disconnect);
					}
					connectButton.setText(disconnect);
					connectButton.setEnabled(true);
				} else {
					String connect = "CONNECT";
					passwordEdit.setVisibility(View.VISIBLE);
					visibleLayout.setVisibility(View.VISIBLE);

					if (context != null) {
						connect = context.getString(R.string.wifi_join_dia_connect);
					}
					connectButton.setText(connect);
					connectButton.setEnabled(false);
				}
			} else {
				// Free mode shows a gradient header, the notice text and the free button pair in
				// place of the normal buttons.
				headLayout.setBackgroundResource(R.drawable.dialog_title_gradient_bg);
				ssidView.setText(ssid);
				this.connected = connected;

				passwordEdit.setVisibility(View.INVISIBLE);


				bottomButtons.setVisibility(View.GONE);
				freeNoticeView.setVisibility(View.VISIBLE);

				if (context != null) {
					String tvFreeNoticeContent = context.getString(R.string.connect_free_wifi_notice);
					freeNoticeView.setText(tvFreeNoticeContent);

					String freeWifiDescription = context.getString(R.string.free_wifi_description);
					checkboxDescription.setText(freeWifiDescription);
				}

				freeBottomLayout.setVisibility(View.VISIBLE);

				this.connected = connected;
			}

		}
	}

	/**
	 * Called from onClick before the dialog closes; type tells which button path made the connect
	 * call.
	 */
	public interface ConnectListener {

		public void onConnect(String ssid, String password, int type);

		public void onDisconnect();
	}
}
