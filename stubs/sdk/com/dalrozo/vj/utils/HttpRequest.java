/**
 * Stand-in for the ad SDK's download module (com.dalrozo.vj, a renamed vendor SDK, not on Maven Central): one request of the SDK's download service. A download (markAsDownload) saves the url
 * to savePath/fileName; the outcome goes to the handler as message 100008 (done) or -1 (failed, "error"),
 * with the request's fields in its data.
 */
package com.dalrozo.vj.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest {

	private final Handler handler;
	private final String url;
	private final int requestType;
	private final String displayName;
	private final int requestNum;
	private boolean download;
	private String savePath;
	private String fileName;
	private String requestMethodName;
	private String content;

	public HttpRequest(Handler handler, String url, int requestType, String displayName, String requestAction,
			int requestNum, Context context, String adId) {
		this.handler = handler;
		this.url = url;
		this.requestType = requestType;
		this.displayName = displayName;
		this.requestNum = requestNum;
	}

	public void markAsDownload() {
		download = true;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setRequestMethodName(String requestMethodName) {
		this.requestMethodName = requestMethodName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void execute() {
		Message msg = handler.obtainMessage();
		msg.getData().putInt("requestType", requestType);
		msg.getData().putString("appName", displayName);
		msg.getData().putString("fileName", fileName);
		msg.getData().putString("savePath", savePath);
		msg.getData().putString("url", url);
		msg.getData().putString("requestMethodName", requestMethodName);
		msg.getData().putInt("requestNum", requestNum);
		msg.getData().putString("writecontent", content);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			OutputStream out = download ? new FileOutputStream(new File(savePath, fileName)) : null;
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				if (out != null) {
					out.write(buffer, 0, n);
				}
			}
			in.close();
			if (out != null) {
				out.close();
			}
			msg.what = 100008;
		} catch (Exception e) {
			msg.what = -1;
			msg.getData().putString("error", String.valueOf(e));
		}
		handler.sendMessage(msg);
	}
}
