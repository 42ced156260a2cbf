package com.dalrozo.vj.utils;

import com.dalrozo.vj.data.DownloadActions;
import com.dalrozo.vj.data.DownloadData;

class DownloadService$2 extends Thread {

	DownloadService$2(DownloadService downloadservice, long delay, DownloadData downloaddata, String adId) {
		super();
		service = downloadservice;
		this.delay = delay;
		data = downloaddata;
		this.adId = adId;
	}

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
