/*
 * Shows one product's details and drives its download. onCreate wires the views, registers a
 * receiver for download broadcasts and requests the product named by the productId extra.
 * showProduct fills the views and picks fileUrl, which enables the button. A tap either installs
 * the finished file or starts DownloadService for fileUrl. Broadcasts for the same url update the
 * button with progress or switch it to install, and the receiver is unregistered in onDestroy.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.functions.download.DownloadManager;
import com.melmevex.gwifi.functions.download.DownloadService;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.util.AccountRequests;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.JsonUtil;
import com.melmevex.gwifi.util.ResultMessages;
import com.melmevex.gwifi.util.StringUtil;
import com.melmevex.gwifi.util.VersionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 应用详情(extra "productId"): 图标、名称、大小、下载次数、简介; 下载按钮显示进度, 下载完成后安装
 */
public class AppActivity extends BaseActivity {

	private TextView titleText;
	private TextView sizeText;
	private TextView countText;
	private TextView briefText;
	private ImageView iconImage;
	private Button downloadButton;
	/**
	 * fileUrl stays null until showProduct finds a download entry. It both filters the download
	 * broadcasts and names the local file.
	 */
	private String fileUrl;

	private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts for other downloads, and any broadcast received before fileUrl is known,
			// are ignored.
			if (fileUrl == null || !fileUrl.equals(intent.getStringExtra("url"))) {
				return;
			}
			// Any type other than TYPE_COMPLETE is treated as a progress update, with the label
			// built from the process_progress extra.
			if (intent.getIntExtra("type", -1) == DownloadManager.TYPE_COMPLETE) {
				downloadButton.setEnabled(true);
				downloadButton.setText(R.string.download_install);
			} else {
				downloadButton.setText(getString(R.string.download_progress, intent.getStringExtra("process_progress")));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppPreferences.getInstance().setHasTitle(true);
		setPageName("详情");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_activity);
		// 标题为空, 详情到达后显示应用名称
		setTitleBar("");
		titleText = (TextView) findViewById(R.id.app_title);
		sizeText = (TextView) findViewById(R.id.app_size);
		countText = (TextView) findViewById(R.id.download_num);
		briefText = (TextView) findViewById(R.id.app_brief_tv);
		iconImage = (ImageView) findViewById(R.id.app_icon);
		downloadButton = (Button) findViewById(R.id.app_download_btn);
		// The button stays disabled until showProduct has found a file URL.
		downloadButton.setEnabled(false);
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The file is installed only when it exists and the button shows the install
				// label; an existing file while the label still shows progress goes down the
				// download path instead.
				if (DownloadManager.fileFor(fileUrl).exists() && downloadButton.getText().toString()
						.equals(getString(R.string.download_install))) {
					installApk(DownloadManager.fileFor(fileUrl).getAbsolutePath());
					return;
				}
				Intent intent = DownloadService.newIntent(AppActivity.this);
				intent.putExtra("type", DownloadService.TYPE_ADD);
				intent.putExtra("url", fileUrl);
				startService(intent);
				// The button is disabled and reset to 0 progress until the complete broadcast
				// re-enables it.
				downloadButton.setEnabled(false);
				downloadButton.setText(getString(R.string.download_progress, "0"));
			}
		});
		// The receiver is registered here and unregistered in onDestroy, so progress is tracked
		// only while this screen exists.
		VersionUtil.registerNotExported(this, downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_RECEIVER));
		// A missing productId extra sends 0.
		AccountRequests.getProductDetail(getIntent().getIntExtra("productId", 0), new ResponseCallback<String>() {
			@Override
			public void onSuccess(Request request, String response) {
				HashMap<String, Object> result = JsonUtil.parseMap(response.getBytes());
				// A null parse result and a non-success resultCode both end in the loading-failed
				// toast.
				if (result != null && ResultMessages.isSuccess((Integer) result.get("resultCode"))) {
					showProduct((HashMap<String, Object>) result.get("data"));
				} else {
					showToast(getString(R.string.loading_failed));
				}
			}

			@Override
			public void onFailure(Request request, Exception e) {
				showToast(getString(R.string.loading_failed));
			}
		}, "AppActivity");
	}

	private void showProduct(HashMap<String, Object> product) {
		String name = (String) product.get("productName");
		((TextView) findViewById(R.id.title_main_tv)).setText(name);
		titleText.setText(name);
		// fileTotalSize arrives as a Double and is multiplied by 1024, then truncated to a long
		// before formatting; for example, 2.5 becomes 2560.
		sizeText.setText(StringUtil.formatSize((long) ((Double) product.get("fileTotalSize") * 1024)));
		countText.setText(StringUtil.formatCount((Integer) product.get("downloadCount")));
		briefText.setText((String) product.get("productDesc"));
		ImageLoader.getInstance().displayImage((String) product.get("imgUrl"), iconImage,
				GBApplication.getInstance().imageOptions);
		// When several downloads are listed, the last fileUrl wins; an empty list leaves fileUrl
		// null and the button disabled.
		for (HashMap<String, Object> download : (ArrayList<HashMap<String, Object>>) product.get("downloads")) {
			fileUrl = (String) download.get("fileUrl");
		}
		downloadButton.setEnabled(fileUrl != null);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}
}
