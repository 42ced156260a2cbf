/*
 * Builds and signs a WeChat pay request on the device and sends it through a lazily created,
 * process-wide IWXAPI. The sign string joins the request fields, appends a key read from app
 * metadata, and is MD5-hashed to uppercase. If the SDK refuses the request, a code -3 broadcast
 * goes to the same action that WXPayEntryActivity uses, so a single receiver sees both kinds of
 * outcome.
 */
package com.melmevex.gwifi.wxapi;

import android.content.Context;
import android.content.Intent;

import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.util.Md5Util;
import com.melmevex.gwifi.util.SettingsManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayLauncher {

	/**
	 * Created on the first sendPay and reused afterwards; the context passed on that first call is
	 * the one kept.
	 */
	private static IWXAPI api;

	private static IWXAPI getApi(Context context){
		if (api == null){
			String appId = SettingsManager.getInstance().getWxAppId();
			api = WXAPIFactory.createWXAPI(context, appId, false);
			api.registerApp(appId);
		}
		return api;
	}

	public static void sendPay(Context context, String orderNumber, String prepayId, String nonceStr){
		IWXAPI iwxapi = getApi(context);

		PayReq req = new PayReq();
		req.appId = SettingsManager.getMetaValue(GBApplication.getInstance(), "WX_APPKEY");
		// A null or empty orderNumber falls back to the partner id stored in metadata; otherwise
		// orderNumber is used as partnerId.
		if (orderNumber==null||orderNumber.equals("")) {
			req.partnerId = SettingsManager.getMetaValue(GBApplication.getInstance(), "WX_PAY_PARTNERID");
		}else {
			req.partnerId = orderNumber;
		}
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = nonceStr;
		// The first 10 digits of a 13-digit millisecond count are the whole seconds, so
		// 1234567890123 becomes "1234567890".
		req.timeStamp = (System.currentTimeMillis()+"").substring(0, 10);

		// The fields appear in ascending key order (appid, noncestr, package, partnerid, prepayid,
		// timestamp), and the key is added last.
		String signSrc = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue +
				"&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp;
		signSrc = signSrc + "&key=" + SettingsManager.getMetaValue(GBApplication.getInstance(), "WX_PAY_KEY");
		req.sign = Md5Util.md5(signSrc).toUpperCase();

		// A false result means the request never reached WeChat; code -3 lets listeners tell this
		// apart from the errCodes that WXPayEntryActivity broadcasts.
		if(!iwxapi.sendReq(req)){
			Intent intent = new Intent("com.giwifi.wxPay.callback.action");
			intent.setPackage(GBApplication.getInstance().getPackageName());
			intent.putExtra("code", -3);
			GBApplication.getInstance().sendBroadcast(intent);
		}
	}

}
