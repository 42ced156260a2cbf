/*
 * Runs a three-part terminal check (gateway, DNS lookup, re-login) and uploads the device's
 * details. Tapping start clears the three result rows, resets ReportManager and calls
 * AuthChecker.startCheck, whose CheckResult colours each row by its state. Tapping a row opens
 * DeviceTestDetailActivity with type 1, 2 or 3. An upload builds a parameter map and calls
 * sendRequest. It then posts the full URL and params as an Object[] message to a static Handler on
 * a private HandlerThread, which enqueues them through HttpApiClient; responseCallback shows the
 * outcome as a toast. workHandler must be set by initViews before any upload, and onDestroy stops
 * the thread.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.base.callback.ResultCallback;
import com.melmevex.gwifi.domain.CheckResult;
import com.melmevex.gwifi.functions.download.NetworkUtils;
import com.melmevex.gwifi.task.RequestListener;
import com.melmevex.gwifi.http.HttpApiClient;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.task.http.HttpResponse;
import com.melmevex.gwifi.task.Response;
import com.melmevex.gwifi.task.http.client.HttpClient;
import com.melmevex.gwifi.util.AccelerationHelper;
import com.melmevex.gwifi.util.AccountManager;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.AuthChecker;
import com.melmevex.gwifi.util.CommonMsg;
import com.melmevex.gwifi.util.HttpRequester;
import com.melmevex.gwifi.util.JsonUtil;
import com.melmevex.gwifi.util.ReportManager;
import com.melmevex.gwifi.util.SettingsManager;
import com.melmevex.gwifi.util.VersionUtil;

import okhttp3.Request;

import java.util.HashMap;

public class DeviceTestActivity extends BaseActivity2 implements
		View.OnClickListener {
	private Button startTestButton;
	private TextView wangguanText;
	private TextView lanxunText;
	private TextView reloginText;
	private RelativeLayout wangguanLayout;
	private RelativeLayout lanxunLayout;
	private RelativeLayout reloginLayout;
	private RelativeLayout titleBackLayout;
	private TextView titleMainText;
	private TextView titleEditText;
	private Button checkUploadButton;
	private boolean checkFinished = false;
	private final int CODE_ONE = 0x01;
	private final int CODE_TWO = 0x02;
	private final int CODE_THREE = 0x03;
	/**
	 * Static, so other code can post to it. It points at this instance's HandlerThread looper, and
	 * onDestroy clears it only while it still does.
	 */
	public static Handler workHandler;
	private HandlerThread workThread;
	private HttpResponse lastResponse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppPreferences.getInstance().setHasTitle(true);
		setPageName("终端检测界面");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_test_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.my_title_bar);
		// initViews runs after both layouts are set, since every view it needs is looked up with
		// findViewById.
		initViews();
	}

	private void initViews() {
		workThread = new HandlerThread("noUiHandlerThread");
		// The thread is started before its looper is read; getLooper waits until the looper
		// exists, so the Handler below is bound to the background thread rather than the UI
		// thread.
		workThread.start();
		// Runs the queued HTTP requests off the UI thread
		workHandler = new Handler(workThread.getLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// msg.obj is the four-element array built in uploadDeviceInfo: URL, params,
				// listener, response. Elements 0 and 1 form the request, and the result is
				// reported through responseCallback.
				Object[] objs = (Object[]) msg.obj;
				String pathString = (String) objs[0];
				HashMap<String, Object> params = (HashMap<String, Object>) objs[1];
				RequestListener lis = (RequestListener) objs[2];
				HttpResponse response = (HttpResponse) objs[3];
				new HttpApiClient().enqueue(pathString, params, responseCallback);
			}
		};
		titleBackLayout = (RelativeLayout) findViewById(R.id.title_back_layout);
		titleBackLayout.setOnClickListener(this);
		titleMainText = (TextView) findViewById(R.id.title_main_tv);
		titleMainText.setText("终端检测");
		titleEditText = (TextView) findViewById(R.id.title_edit_tv);
		// A null text leaves the right-hand title slot empty on this page.
		titleEditText.setText(null);
		startTestButton = (Button) findViewById(R.id.start_test);
		startTestButton.setOnClickListener(this);
		checkUploadButton = (Button) findViewById(R.id.check_upload);
		checkUploadButton.setOnClickListener(this);
		wangguanLayout = (RelativeLayout) findViewById(R.id.wangguan);
		wangguanLayout.setOnClickListener(this);
		lanxunLayout = (RelativeLayout) findViewById(R.id.lanxun);
		lanxunLayout.setOnClickListener(this);
		reloginLayout = (RelativeLayout) findViewById(R.id.relogin);
		reloginLayout.setOnClickListener(this);
		wangguanText = (TextView) findViewById(R.id.device_wangguan);
		lanxunText = (TextView) findViewById(R.id.device_lanxun);
		reloginText = (TextView) findViewById(R.id.device_relogin);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.start_test:
			// Without a network only a toast is shown, and the rows and button keep their current
			// state.
			if (NetworkUtils.isNetworkAvailable(GBApplication.getInstance())) {
				// The button is re-enabled only when a non-null CheckResult arrives; a null result
				// leaves it disabled.
				startTestButton.setEnabled(false);
				checkFinished = false;
				// Clearing ReportManager first means the detail pages show only this run's
				// reports, and the three rows start blank.
				ReportManager.reset();
				wangguanText.setText("");
				lanxunText.setText("");
				reloginText.setText("");
				AuthChecker.startCheck(GBApplication.getInstance(), new ResultCallback() {

					@Override
					public void onResult(Object object) {
						CheckResult result = (CheckResult) object;
						if (result != null) {
							checkFinished = true;
							// Each state maps the same way: 1 is green 正常, 0 is red 异常, and 2 or
							// any other value leaves the row as it is, which is blank after the
							// reset above. For example, gateway 1, DNS 0, login 2 gives green,
							// red, blank.
							if (result.getGwReqState() != 2) {
								if (result.getGwReqState() == 1) {
									wangguanText.setTextColor(Color.GREEN);
									// The gateway row also carries the auth state in parentheses,
									// so getAuthInfo() must be non-null whenever the gateway state
									// is 1.
									wangguanText.setText("正常("
											+ result.getAuthInfo()
													.getAuthState() + ")");
								} else if (result.getGwReqState() == 0) {
									wangguanText.setText("异常");
									wangguanText.setTextColor(Color.RED);
								}
							}
							if (result.getLxReqState() != 2) {
								if (result.getLxReqState() == 1) {
									lanxunText.setTextColor(Color.GREEN);
									lanxunText.setText("正常");
								} else if (result.getLxReqState() == 0) {
									lanxunText.setText("异常");
									lanxunText.setTextColor(Color.RED);
								}
							}
							if (result.getLoginReqState() != 2) {
								if (result.getLoginReqState() == 1) {
									reloginText.setTextColor(Color.GREEN);
									reloginText.setText("正常");
								} else if (result.getLoginReqState() == 0) {
									reloginText.setText("异常");
									reloginText.setTextColor(Color.RED);
								}
							}
							startTestButton.setEnabled(true);
						}
					}
				});
			} else {
				showToast("请先连接网络");
			}
			break;
		case R.id.wangguan:
			// Types 1, 2 and 3 match the switch cases in DeviceTestDetailActivity; the title
			// resource is resolved to a string before it is sent.
			openDetail(R.string.device_test_gateway, 1);
			break;
		case R.id.lanxun:
			openDetail(R.string.device_test_dns, 2);
			break;
		case R.id.relogin:
			openDetail(R.string.device_test_relogin, 3);
			break;
		case R.id.check_upload:
			// The upload sends the row texts as displayed (blank, 正常 or 异常), not the numeric
			// states, and passes no listener.
			uploadDeviceInfo(this, AppPreferences.getInstance().getPhone(), reloginText.getText().toString(),
					lanxunText.getText().toString(), null);
			break;
		}

	}

	/**
	 * 检测详情: type 1网关, 2域名解析, 3重新登录
	 */
	private void openDetail(int titleId, int type) {
		startActivity(new Intent(this, DeviceTestDetailActivity.class).putExtra("title", getString(titleId))
				.putExtra("type", type));
	}

	@Override
	protected void onDestroy() {
		if (workThread != null) {
			// Another instance may have replaced the static handler with its own; clearing it only
			// when it belongs to this thread keeps that other handler usable.
			if (workHandler != null && workHandler.getLooper() == workThread.getLooper()) {
				workHandler = null;
			}
			// Looper.quit discards pending messages, so an upload not yet handed to HttpApiClient
			// is dropped.
			workThread.quit();
		}
		super.onDestroy();
	}

	/**
	 * Token, version, mac and gatewayId go in the top-level params, and every other field is
	 * JSON-encoded under "data". The re-login and DNS texts travel as "password" and
	 * "staticPassword".
	 */
	public HttpResponse uploadDeviceInfo(Context context, String phoneNum,
			String reqLoginState, String reqLxState,
			RequestListener<HttpResponse, Response> listener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", AppPreferences.getInstance().getUserToken());
		params.put("version", VersionUtil.getVersionName(context));
		params.put("mac", SettingsManager.getInstance().getMac());
		HashMap<String, Object> dataMap = new HashMap<String, Object>();

		dataMap.put("phone", phoneNum);
		dataMap.put("password", reqLoginState);
		dataMap.put("staticPassword", reqLxState);

		params.put("gatewayId", AccountManager.getInstance().getGatewayId());
		dataMap.put("ip", AccountManager.getInstance().getIp());
		dataMap.put("apMac", "");
		dataMap.put("gwAddress", AccountManager.getInstance().getGwAddress());
		// The device is reported as "pad" or "phone" according to AccelerationHelper.isPad.
		if (AccelerationHelper.isPad(context)) {
			dataMap.put("staType", "pad");
		} else {
			dataMap.put("staType", "phone");
		}
		dataMap.put("staModel", VersionUtil.getDeviceInfo());
		params.put("data", JsonUtil.toJson(dataMap));
		// sendRequest runs on the calling thread; its result is both returned and packed into the
		// message.
		HttpResponse response = sendRequest(HttpRequester.UPLOAD_PATH, params);
		// This is built the same way as the URL in sendRequest: base URL plus UPLOAD_PATH.
		String pathString = SettingsManager.getInstance().getBaseUrl() + HttpRequester.UPLOAD_PATH;
		Object[] objs = new Object[] { pathString, params, listener, response };
		// obtainMessage takes a pooled Message with what 0 and objs as obj; handleMessage does not
		// check what.
		Message msg = workHandler.obtainMessage(0, objs);
		workHandler.sendMessage(msg);
		return response;
	}

	/**
	 * Joins the configured base URL and the path, and passes the request object unchanged to
	 * HttpClient.create.
	 */
	public HttpResponse sendRequest(String path, Object request) {
		String url = SettingsManager.getInstance().getBaseUrl() + path;
		return HttpClient.create(url, request);
	}

	/**
	 * Handles the outcome of the queued upload; success and error both re-enable checkUploadButton
	 * and show a toast.
	 */
	private ResponseCallback<String> responseCallback = new ResponseCallback<String>() {

		@Override
		public void onProgress(Request call, long current, long total) {
		}

		@Override
		public void onStart(Request call) {

		}

		@Override
		public void onSuccess(Request call, String response) {
			checkUploadButton.setEnabled(true);
			// Success needs the body to parse into a CommonMsg with resultCode 0; a body that
			// yields null, or any other code, is shown as failure.
			CommonMsg msg = CommonMsg.deSerializeJson(response
					.getBytes());
			if (msg != null && msg.getResultCode() == 0) {
				showToast("上报成功");
			} else {
				showToast("上报失败");
			}
		}

		@Override
		public void onError(Request call, Exception exception) {
			checkUploadButton.setEnabled(true);
			showToast("上报失败");
		}

	};
}
