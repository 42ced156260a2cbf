/*
 * Reacts to package-install broadcasts by matching the installed package against the download
 * database. It marks that row with state 5, posts message 100022 to the registered handler and
 * opens the app. It then either deletes the record, disables ConfigUtils and posts 100053, or
 * starts DownloadService in count-down mode. Nothing is processed until setHandler supplies a
 * handler, which is a static field shared by every receiver instance.
 */
package com.dalrozo.vj.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalrozo.vj.db.DownloadDatabase;
import com.dalrozo.vj.data.DownloadData;

public class AppChangeBrocastreceiver extends BroadcastReceiver {
	private String className = getClass().getSimpleName();
	
	private static Handler handler = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null && context != null){//判断接收的广播是否为空
			Logger.debug(className, "onReceive() -- the action is:" + intent.getAction());
			ConfigUtils.init(context);
			if(handler != null){
				if("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())){ 
					//处理用户安装apk时，做下载回报
					String packagename = intent.getDataString().substring(8);
					DownloadDatabase dbs = DownloadDatabase.getInstance(context);
					DownloadData data = dbs.queryData(packagename);
					if(data != null){
						if(data.getPackagename() != null && !"".equals(data.getPackagename())){
							dbs.updateState(data.getPackagename(), 5);
						}
						Logger.info(className, "data.getResportUrl()=" + data.getReportUrl());
						Logger.info(className, "the packageName is--" + packagename);
						Message msg = handler.obtainMessage(100022);
						handler.sendMessage(msg);
						//打开下载完成的apk
						openDownloadApk(context, packagename);
						String str = data.getReportUrl();
						if(str != null){
							// A report URL of "0" ends tracking for the package. Any other
							// non-null value hands the package to DownloadService's count-down
							// path, and a null value does neither.
							if(str.equals("0")){
								dbs.deleteData(packagename);
								ConfigUtils.setEnabled(false);
								handler.sendEmptyMessage(100053);
							}else{
								Intent i = new Intent();
								i.setClass(context, DownloadService.class);
								i.putExtra("packageName", packagename);
								i.putExtra("countDown", true);
								context.startService(i);
							}
						}
					}
				}
			}
			
			Logger.debug("jdoe", "package:" + intent.getDataString());
		}else{//如果接收的广播为空就打印错误日志
			Log.e(className, "receive the boradcast,but the context or intent is null...");
		}
	}

	public static void setHandler(Handler handler) {
		AppChangeBrocastreceiver.handler = handler;
	}
	
	private boolean openDownloadApk(Context context,String packagename){
		Logger.debug("jdoe", "openDownloadApk:"+packagename);
		return ApkInstaller.openApk(context, packagename);
	}
}
