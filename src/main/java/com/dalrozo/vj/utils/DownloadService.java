/*
 * Runs a one-at-a-time queue of HTTP requests and APK downloads. onStart turns each start intent
 * into a DownloadData and queues it unless its package is already queued, and it starts a
 * RequestThread only when the queue was empty. The thread executes an HttpRequest that reports
 * back through ResponseHandler, which installs and broadcasts success, retries after a delay, or
 * gives up. finishCurrentDownload removes the current item and starts the next, so every finished
 * or failed request must reach it to keep the queue moving. The queue, the current item and the
 * app context are static.
 */
package com.dalrozo.vj.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dalrozo.vj.db.DownloadDatabase;
import com.dalrozo.vj.data.DownloadActions;
import com.dalrozo.vj.data.DownloadData;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

@SuppressLint("NewApi")
public final class DownloadService extends Service {
	/**
	 * The item whose request is in flight; failure and success handling read its package name, so
	 * it must be set whenever a response can arrive.
	 */
	static DownloadData curDownloadData = null;
	static Context appContext = null;
	static String logTag = "DownloadService";
	private final int maxRetryNum = 3;
	/**
	 * Pending queue in arrival order; the current item stays in it until finishCurrentDownload
	 * removes it by package name.
	 */
	private static Vector<DownloadData> downloadDatas = new Vector<DownloadData>();

	
	private static List<DownloadData> datasList = new ArrayList<DownloadData>();

	private NotificationManager notificationManager = null;
	private Notification.Builder notificationBuilder = null;
	private PendingIntent pendingIntent = null;
	String adUnitId = null;
	/**
	 * Bound to the looper of the thread that creates the service, so HttpRequest results are
	 * handled there rather than on the RequestThread.
	 */
	Handler handler = new ResponseHandler(this);

	final void handleResult(int requestType, Message msg) {
		// A failed download (type 0) is final: the message is marked, a failure broadcast and
		// database state 4 are written, and the queue advances. Types 1 and 2 are rebuilt from the
		// message and reposted as 100028 after 15 seconds, where the retry count decides what
		// happens.
		if (requestType == 0) {
			DownloadActions.markMessage(DownloadService.this, msg, true);
			String packagename = curDownloadData.getPackagename();
			Logger.error(logTag, "handleMessage() -- the download apk is faile,and the packageName is:" + packagename);
			String downloadfailAction = DownloadActions.getFailAction(DownloadService.this, curDownloadData.getAdunitid());

			sendStateBroadcast(downloadfailAction, packagename, 4);

			DownloadDatabase dbs = DownloadDatabase.getInstance(appContext);
			dbs.updateState(curDownloadData.getPackagename(), 4);

			finishCurrentDownload();
		} else if (requestType == 1
				|| requestType == 2) {// 请求类型为1或2时，延时后重试
			DownloadData requestData = dataFromMessage(msg);
			Message msge = new Message();
			msge.what = 100028;
			msge.getData().putString("error", msg.getData().getString("error"));
			msge.obj = requestData;
			handler.sendMessageDelayed(msge, 15 * 1000);
		}
	}

	/**
	 * 判断包名是否已在倒计时列表中
	 */
	private boolean isInCountDown(String packagename){
		// The list belongs to this service instance, not to the static state, so it only blocks
		// duplicate CountDownTasks while this instance lives.
		boolean isincount = false;
		for(int i = 0 ; i < countDownPackages.size() ; i++){
			if(countDownPackages.get(i).equals(packagename)){
				isincount = true;
				break;
			}
		}
		return isincount;
	}

	public ArrayList<String> countDownPackages = new ArrayList<String>();
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			boolean iscountdown = intent.getBooleanExtra("countDown", false);// 判断intent中是否有名字为countdown的Boolean变量
			// Count-down intents, such as those AppChangeBrocastreceiver sends after an install,
			// bypass the queue and start at most one CountDownTask per package.
			if (iscountdown) {
				if(!isInCountDown(intent.getStringExtra("packageName"))){
					new CountDownTask(appContext, intent.getStringExtra("packageName")).start();
					countDownPackages.add(intent.getStringExtra("packageName"));
				}
			} else {
				Locale.getDefault().getLanguage();
				DownloadData data = buildDataFromIntent(intent);
				Logger.debug(logTag, "onStart -- the data type is:" + data.getRequestType() + ";adid is:"
						+ data.getAdunitid() + ";datas.size():" + downloadDatas.size());
				// This check runs before the add below, so the first item both starts at once and
				// is then queued; later items wait for finishCurrentDownload.
				if (downloadDatas.size() == 0) {
					curDownloadData = data; // 保存当前下载下来的apk数据
					startAccessServer( data , 0 , data.getAdunitid());
					Logger.debug(logTag, "onStart() -- the curDownloadData packageName is:"
							+ curDownloadData.getPackagename());
				}
				// indexOf gives -2 for an empty queue and -1 for no match, so both append; a
				// package already queued is dropped without a second request. A newcomer behind a
				// busy queue gets a state 2 broadcast.
				if (indexOf(data) < 0) {
					if (downloadDatas.size() > 0) {
						Logger.debug(logTag, "onStart() -- the adunitId is:" + adUnitId);
						String downloadingAction = DownloadActions.getDownloadAction(appContext, data.getAdunitid());
						sendStateBroadcast(downloadingAction, data.getPackagename(), 2);
					}
					downloadDatas.add(data);
					// 插入数据库,只纪录需要下载的ad
					if (data.getRequestType() == 0) {
						DownloadDatabase dbs = DownloadDatabase.getInstance(this);
						try {
							// A row is inserted only if none exists for the package, so a repeated
							// request keeps its earlier stored state.
							if (dbs.queryData(data.getPackagename()) == null) {
								dbs.insertData(data);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Missing extras stay null, and a missing requestType defaults to 0, which makes the item a
	 * download.
	 */
	private DownloadData buildDataFromIntent(Intent intent) {
		DownloadData data = new DownloadData();
		data.setFileName(intent.getStringExtra("fileName"));
		data.setSavePath(intent.getStringExtra("savePath"));
		Logger.info(logTag,"onStart() savePath="+intent.getStringExtra("savePath"));
		// 保存请求方法名
		data.setRequestMethodName(intent.getStringExtra("requestMethodName"));
		Logger.info(logTag, "onStart() -- requestname :" + data.getRequestMethodName());
		// 保存请求数据
		data.setContent(intent.getStringExtra("content"));
		// 保存请求类型
		data.setRequestType(intent.getIntExtra("requestType", 0));
		// 保存请求地址
		data.setUrl(intent.getStringExtra("url"));
		
		data.setRequestAction(intent.getStringExtra("requestAction"));
		// 保存应用包名、应用名称
		data.setPackagename(intent.getStringExtra("packageName"));
		data.setDisplayname(intent.getStringExtra("displayname"));
		//获取汇报url
		data.setReportUrl(intent.getStringExtra("reportUrl"));
		data.setAdunitid(intent.getStringExtra("adunitid"));
		Logger.debug(logTag, "initProperty() -- the resporturl is:" + data.getReportUrl());
		return data;
	}

	// 供Handler调用的请求入口
	static void callStartAccessServer(DownloadService service, DownloadData data, long delay, String adId) {
		service.startAccessServer(data, delay, adId);
	}

	/**
	 * Each request gets its own thread; any delay is slept on that thread, not on the handler.
	 */
	private void startAccessServer( final DownloadData data, final long delay , final String adId) {
		Logger.debug(logTag, "startAccessServer");
		new RequestThread(this, delay, data, adId).start();
	}

	/**
	 * Sends a broadcast with no extras; a null or blank action throws instead of sending.
	 */
	final void sendActionBroadcast( String action ){
		
		Logger.debug(logTag, "sendBroadCast() -- the action is:" + action);
		Intent i = new Intent();
		if( (action != null) && !("".equals(action.trim())) ){
			i.setAction(action);
			sendBroadcast(i);
		}else{
			throw new RuntimeException("when send the broadcast to notifice download status the action is null~");
		}
	}

	// 供Handler和请求线程调用的广播入口
	static void callSendStateBroadcast(DownloadService service, String action, String packagename, int state) {
		service.sendStateBroadcast(action, packagename, state);
	}
	
	/**
	 * 发送带包名和下载状态的广播
	 */
	private void sendStateBroadcast(String action, String packagename, int state) {
		// Also reads curDownloadData's requestAction, so the current item must be set when this is
		// called.
		Logger.debug(logTag, "sendBroadCast() -- action is:" + action);
		Intent i = new Intent();
		if( (action != null) && !("".equals(action.trim())) ){
			i.setAction(action);
			i.putExtra("packageName", packagename);
			i.putExtra("state", state);
			i.putExtra("requestAction", curDownloadData.getRequestAction());
			sendBroadcast(i);
		}else{
			throw new RuntimeException("when send the broadcast to notifice download status the action is null~");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug(logTag, "onCreate");
		appContext = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug(logTag, "onDestroy");
	}

	 /**
	  * Returns the first queued index with the same non-empty package name, -1 when none matches,
	  * or -2 when the queue is empty. Items with a null or empty package never match. With queue
	  * [a, b], looking up b gives 1 and c gives -1.
	  */
	 private int indexOf(DownloadData data){
	 if(data == null) throw new
	 RuntimeException("can't insert null object to list");
	 
	 if (downloadDatas != null && downloadDatas.size() > 0) {
	 // 遍历找出下载列表中是否有相同的apk，如果有，返回前面相同apk的index
	 int index = -1;
	 for (int i = 0; i < downloadDatas.size(); i++) {
	 DownloadData d = downloadDatas.get(i);
	 if (d.getPackagename() != null && data.getPackagename() != null
	 && !"".equals(d.getPackagename())
	 && !"".equals(data.getPackagename())
	 && d.getPackagename().equals(data.getPackagename())) {
	 index = i;
	 return index;
	 }
	 }
	 return -1;
	 }
	 return -2;
	 }

	/**
	 * 完成当前下载项，需要从待下载列表中删除已经下载成功或失败的apk，如果有剩余未下载apk，则从中取一个开始下载
	 */
	final void finishCurrentDownload() {
		// If the current item is still queued it is removed. The first non-null remaining item
		// then becomes current and starts with no delay; with an empty queue curDownloadData stays
		// null and processing stops.
		int index = indexOf(curDownloadData);
		if (index >= 0) {
			downloadDatas.remove(index);
		}
		curDownloadData = null;
		for (int i = 0; i < downloadDatas.size(); i++) {
			DownloadData d = downloadDatas.get(i);
			if (d != null) {
				curDownloadData = d; // 保存当前下载下来的apk数据
				startAccessServer( curDownloadData , 0 , curDownloadData.getAdunitid());
				break;
			}
		}
	}

	/**
	 * Absent ints become 0. The request action, ad unit id and report URL are not carried over, so
	 * a retried item lacks them.
	 */
	private DownloadData dataFromMessage(Message msg) {
		DownloadData data = new DownloadData();
		if (msg != null) {
			data.setDisplayname(msg.getData().getString("appName"));
			data.setFileName(msg.getData().getString("fileName"));
			data.setPackagename(msg.getData().getString("packageName"));
			data.setRequestMethodName(msg.getData().getString("requestMethodName"));
			data.setSavePath(msg.getData().getString("savePath"));
			data.setUrl(msg.getData().getString("url"));
			data.setRequestType(msg.getData().getInt("requestType"));
			data.setRequestNum(msg.getData().getInt("requestNum"));
			data.setContent(msg.getData().getString("writecontent"));
		}
		return data;
	}

	/**
	 * 安装apk
	 */
	final void installApk() {
		// The path joins savePath and fileName with a slash: "/sdcard/dl" and "app.apk" give
		// "/sdcard/dl/app.apk". The 500 ms sleep blocks the handler's thread before the installer
		// runs.
		String str = curDownloadData.getSavePath() + "/" + curDownloadData.getFileName();
		Logger.debug(logTag, "installSoft() -- str is:" + str);
		if (str == null || "".equals(str.trim()))
			return;
		File file = new File(str);
		try {
			Thread.sleep(500);
			ApkInstaller.install(file, this);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Dispatches HttpRequest results by message code; the request type comes from the bundle and
	 * is 0 when absent.
	 */
	static class ResponseHandler extends Handler {
		final DownloadService service;
	
		ResponseHandler(DownloadService downloadservice){
			super();
			this.service = downloadservice;
		}

		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			int requestType = msg.getData().getInt("requestType");
	      	Logger.debug(DownloadService.logTag, new StringBuilder().append("handler () -- the what is:").append(msg.what).append("; requestType:").append(requestType).toString());
	      	switch (msg.what)
	      	{
	        	 case 100000:
	             case 100001:
	             case 100002:
	             case 100003:
	             case 100005:
	             case 100006:
	             case 100009:
	             case 100010:
	             case 100015:
	             case 100030:
	             case -1:
	             case 403:
	             case 404:
	             case 408:
	             case 500:
	             case 504:
	            	 // These codes, and any unlisted one through the default branch, share the
	            	 // failure-or-retry path in handleResult.
	            	 service.handleResult(requestType, msg);
	            	 break;
	             case 100008:
		           Logger.debug(DownloadService.logTag, new StringBuilder().append("handleMessage() -- download success, requestType:").append(requestType).append(";the adid is:").append(service.adUnitId).toString());
		           // Only downloads are installed: state 3 is stored before installation and
		           // broadcast after it. Other request types just advance the queue.
		           if (requestType == 0)
		           {
		             Logger.debug(DownloadService.logTag, new StringBuilder().append("handleMessage() -- download success -- curDownloadData.getPackagename():").append(DownloadService.curDownloadData.getPackagename()).toString());
	
		             DownloadDatabase dbs = DownloadDatabase.getInstance(DownloadService.appContext);
		             dbs.updateState(DownloadService.curDownloadData.getPackagename(), 3);
	
		             service.installApk();
	
		             String downloadSuccessAction = DownloadActions.getDownloadAction(service, DownloadService.curDownloadData.getAdunitid());
		             DownloadService.callSendStateBroadcast(service, downloadSuccessAction, DownloadService.curDownloadData.getPackagename(), 3);
		           }
		           service.finishCurrentDownload();
	
		           break;
	             case 100021:
		           Logger.error(DownloadService.logTag, "handleMessage() -- request turnoff is success");
		           String action = DownloadActions.getTurnOffAction(service, service.adUnitId);
	
		           service.sendActionBroadcast(action);
		           service.adUnitId = null;
		           break;
	             case 100028:
		           DownloadData downloadData = (DownloadData)msg.obj;
		           // Each retry adds one to requestNum and restarts at once, and retries stop when
		           // requestNum reaches maxRetryNum. Starting from 0, an item is retried at 1, 2
		           // and 3, then an error broadcast carrying the error text is sent and the queue
		           // advances.
		           if ((downloadData == null) || (downloadData.getRequestNum() >= service.maxRetryNum))
		           {
			             Intent intent = new Intent();
			             intent.setAction(DownloadActions.getErrorAction(service, service.adUnitId));
			             String error = msg.getData().getString("error");
			             Logger.error(DownloadService.logTag, new StringBuilder().append("handleMessage() -- request error,the request num is:").append(downloadData.getRequestNum()).append(";  the error is:").append(error).toString());
			             intent.putExtra("responseContent", error);
			             service.sendBroadcast(intent);
			             service.adUnitId = null;
			             service.finishCurrentDownload();
		           }
		           else
		           {
			             Logger.debug(DownloadService.logTag, new StringBuilder().append("handleMessage() -- request error,the request num is:").append(downloadData.getRequestNum()).toString());
			             downloadData.setRequestNum(1 + downloadData.getRequestNum());
			             DownloadService.callStartAccessServer(service, downloadData, 0L, service.adUnitId);
		           }
		           break;
	             default:
	            	 service.handleResult(requestType, msg);
	            	 break;
	        }
		}
	}

	static class RequestThread extends Thread {

		RequestThread(DownloadService downloadservice, long delay, DownloadData downloaddata, String adId) {
			super();
			service = downloadservice;
			this.delay = delay;
			data = downloaddata;
			this.adId = adId;
		}

		/**
		 * A download also broadcasts state 1 before its request starts.
		 */
		public void run() {
			if (delay != 0L)
				try {
					Thread.sleep(delay);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			HttpRequest httprequest = new HttpRequest(service.handler,
					data.getUrl(), data.getRequestType(), data.getDisplayname(),
					data.getRequestAction(), data.getRequestNum(), service,
					adId);
			if (data.getRequestType() == 0) {
				httprequest.markAsDownload();
				String downloadingAction = DownloadActions.getDownloadAction(
						DownloadService.appContext, adId);
				DownloadService.callSendStateBroadcast(service, downloadingAction, data.getPackagename(),
						1);
			}
			// The save path and file name are applied only together, and only when both are
			// non-blank.
			if (data.getSavePath() != null && data.getFileName() != null
					&& !"".equals(data.getSavePath().trim())
					&& !"".equals(data.getFileName().trim())) {
				httprequest.setSavePath(data.getSavePath());
				httprequest.setFileName(data.getFileName());
			}
			if (data.getRequestMethodName() != null || !"".equals(data.getRequestMethodName().trim())) {
				Logger.debug(DownloadService.logTag, (new StringBuilder())
						.append("startAccessServer() -- the requestMethodname is:")
						.append(data.getRequestMethodName()).toString());
				httprequest.setRequestMethodName(data.getRequestMethodName());
			} else {
				throw new RuntimeException(
						"the request server method is null~~");
			}
			if (data.getContent() != null && !"".equals(data.getContent().trim()))
				httprequest.setContent(data.getContent());
			httprequest.execute();
		}

		final DownloadService service;
		private final long delay;
		private final DownloadData data;
		private final String adId;

	}
}
