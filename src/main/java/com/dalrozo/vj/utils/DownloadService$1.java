package com.dalrozo.vj.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dalrozo.vj.db.DownloadDatabase;
import com.dalrozo.vj.data.DownloadActions;
import com.dalrozo.vj.data.DownloadData;

class DownloadService$1 extends Handler {
	final DownloadService service;
	
	DownloadService$1(DownloadService downloadservice){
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
            	 service.handleResult(requestType, msg);
            	 break;
             case 100008:
	           Logger.debug(DownloadService.logTag, new StringBuilder().append("handleMessage() -- download success, requestType:").append(requestType).append(";the adid is:").append(service.adUnitId).toString());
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
	           if ((downloadData == null) || (downloadData.getRequestNum() >= 3))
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
