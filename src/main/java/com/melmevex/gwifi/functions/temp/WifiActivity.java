/*
 * Lists nearby Wi-Fi networks from the system scan and connects to the one tapped. onCreate
 * registers a receiver for finished scans, starts a scan and draws any results already cached.
 * refreshWifi rebuilds the shared networks list, which both the adapter and the click handler
 * index. Open networks connect at once; secured ones ask for a password first. Either way the page
 * closes after the connect call.
 */
package com.melmevex.gwifi.functions.temp;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.functions.wifi.WifiConnector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 附近的WiFi列表：点开放网络直接连接，加密网络输入密码后连接
 */
public class WifiActivity extends BaseActivity {

	/** 密码框的眼睛：true 显示密码 */
	boolean eyeOpen = false;
	/** 上次按扫描结果刷新的时间 */
	long lastScanTime = 0;

	private WifiManager wifiManager;
	/**
	 * Rebuilt in place by refreshWifi. The adapter and item clicks index it directly, so every
	 * change must be followed by notifyDataSetChanged.
	 */
	private final List<ScanResult> networks = new ArrayList<ScanResult>();
	private WifiAdapter adapter;
	private WifiScanReceiver scanReceiver;
	/**
	 * Receives message 1, with the eye icon as its object, 300 ms after each toggle.
	 */
	private EyeIconHandler eyeIconHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_activity);
		// WifiManager is obtained from the application context so the manager does not keep a
		// reference to this activity.
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		eyeIconHandler = new EyeIconHandler(this);
		findViewById(R.id.title_back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.wifi_list_lv);
		adapter = new WifiAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes networks directly, matching the adapter's order.
				ScanResult network = networks.get(position);
				if (WifiConnector.isOpen(network)) {
					connect(network, null);
				} else {
					showPasswordDialog(network);
				}
			}
		});
		scanReceiver = new WifiScanReceiver(this);
		// Registered before startScan so this scan's results reach the receiver; refreshWifi then
		// shows any earlier cached results right away.
		registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		wifiManager.startScan();
		refreshWifi();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(scanReceiver);
	}

	/**
	 * 按信号强弱列出扫描到的网络（同名的只留最强的）
	 */
	void refreshWifi() {
		// Networks with a null or empty SSID are skipped.
		networks.clear();
		List<ScanResult> results = wifiManager.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				if (result.SSID == null || result.SSID.length() == 0) {
					continue;
				}
				// Duplicate SSIDs keep only the strongest entry. For example, A at -70 followed by
				// A at -50 removes the first and adds the second, and a later A at -80 finds -50
				// stored and is dropped. The list never holds two entries with the same SSID, so
				// the search stops at the first match.
				boolean stronger = true;
				for (int i = 0; i < networks.size(); i++) {
					if (networks.get(i).SSID.equals(result.SSID)) {
						if (networks.get(i).level < result.level) {
							networks.remove(i);
						} else {
							stronger = false;
						}
						break;
					}
				}
				if (stronger) {
					networks.add(result);
				}
			}
		}
		Collections.sort(networks, new Comparator<ScanResult>() {
			@Override
			public int compare(ScanResult a, ScanResult b) {
				// Sorts by level, strongest first; for example, -50 comes before -70.
				return b.level - a.level;
			}
		});
		adapter.notifyDataSetChanged();
	}

	private void showPasswordDialog(final ScanResult network) {
		// Each new dialog starts with the password hidden, matching eyeOpen.
		eyeOpen = false;
		final Dialog dialog = new Dialog(this);
		View view = LayoutInflater.from(this).inflate(R.layout.wifi_password_input, null);
		((TextView) view.findViewById(R.id.wifi_title_second)).setText(network.SSID);
		final EditText passwordInput = (EditText) view.findViewById(R.id.wifi_password_et);
		final ImageView eyeIcon = (ImageView) view.findViewById(R.id.password_icon);
		eyeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				eyeOpen = !eyeOpen;
				// The input type is rebuilt with the visible or the hidden password variation, and
				// the cursor is then put back at the end of the text.
				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | (eyeOpen
						? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
				passwordInput.setSelection(passwordInput.getText().length());
				// Any pending message for this icon is removed before a new one is queued, so
				// rapid taps leave a single message, 300 ms after the last tap.
				eyeIconHandler.removeMessages(1, eyeIcon);
				eyeIconHandler.sendMessageDelayed(eyeIconHandler.obtainMessage(1, eyeIcon), 300L);
			}
		});
		view.findViewById(R.id.wifi_password_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = passwordInput.getText().toString();
				// Fewer than 8 characters is refused and the dialog stays open; 8 is the minimum
				// length of a WPA passphrase.
				if (password.length() < 8) {
					showToast("密码至少8位");
					return;
				}
				connect(network, password);
				// The dialog is dismissed after connect, which has already called finish on the
				// activity.
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	private void connect(ScanResult network, String password) {
		// finish runs right after the call; the result of WifiConnector.connect is neither awaited
		// nor checked here.
		WifiConnector.connect(wifiManager, network, password);
		finish();
	}

	private class WifiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return networks.size();
		}

		@Override
		public Object getItem(int position) {
			return networks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through convertView, and every view is set again on each call, so
			// nothing from a previously shown network remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(WifiActivity.this).inflate(R.layout.wifi_list_item, parent, false);
			}
			// calculateSignalLevel maps the level to a value from 0 to 4, which becomes the image
			// level of the signal icon.
			ScanResult network = networks.get(position);
			((TextView) convertView.findViewById(R.id.wifi_group_title)).setText(network.SSID);
			((ImageView) convertView.findViewById(R.id.wifi_icon))
					.setImageLevel(WifiManager.calculateSignalLevel(network.level, 5));
			// The lock shows for every network that WifiConnector does not report as open.
			convertView.findViewById(R.id.wifi_password_lock_icon)
					.setVisibility(WifiConnector.isOpen(network) ? View.GONE : View.VISIBLE);
			return convertView;
		}
	}
}
