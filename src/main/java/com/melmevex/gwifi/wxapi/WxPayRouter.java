/*
 * Sends WeChat pay requests whose sign the caller has already computed. It keeps one registered
 * IWXAPI for each merchant id. pay looks up or creates the ApiHolder for the partnerId, copies its
 * appId into a PayReq with the caller's fields and sends the request. Failures go to an action
 * with a ".v2" suffix, separate from the one that WXPayEntryActivity broadcasts.
 */
package com.melmevex.gwifi.wxapi;

import android.content.Context;
import android.content.Intent;

import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.util.SettingsManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WxPayRouter {

	private static final String APP_ID = "YOUR_WX_PARTNER_ID";

	/**
	 * Maps each merchant id to its registered api and app id, so registerApp runs only once per
	 * id.
	 */
	private static HashMap<String, ApiHolder> apiHolders = new HashMap<>();

	private static ApiHolder getApiHolder(Context context, String merchantId){
		ApiHolder holder = apiHolders.get(merchantId);
		if (holder == null){
			// appId is replaced with the configured WeChat app id only when merchantId equals
			// APP_ID. In both cases the api is registered with that value and cached under
			// merchantId. A null merchantId throws NullPointerException here on first use.
			String appId = "";
			if (merchantId.equals(APP_ID)){
				appId = SettingsManager.getInstance().getWxAppId();
			}
			IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, false);
			iwxapi.registerApp(appId);
			holder = new ApiHolder(iwxapi, appId);
			apiHolders.put(merchantId, holder);
		}
		return holder;
	}

	public static void pay(Context context, String partnerId, String prepayId, String nonceStr, String sign){
		ApiHolder holder = getApiHolder(context, partnerId);

		PayReq req = new PayReq();
		req.appId = holder.getAppId();
		req.partnerId = partnerId;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = nonceStr;
		// The sign is taken as given and is not computed here, and no timeStamp is set on this
		// request.
		req.sign = sign;

		// On refusal, code -3 is broadcast to this app only; receivers must listen for the ".v2"
		// action.
		if(!holder.getApi().sendReq(req)){
			Intent intent = new Intent("com.giwifi.wxPay.callback.action.v2");
			intent.setPackage(GBApplication.getInstance().getPackageName());
			intent.putExtra("code", -3);
			GBApplication.getInstance().sendBroadcast(intent);
		}
	}

	/**
	 * Pairs an api with the app id it was registered under, so pay can fill req.appId to match.
	 */
	static class ApiHolder {
		private IWXAPI api;
		private String appId;
		public ApiHolder(IWXAPI api, String appId){
			this.api = api;
			this.appId = appId;
		}

		public IWXAPI getApi() {
			return api;
		}

		public void setApi(IWXAPI api) {
			this.api = api;
		}

		public String getAppId() {
			return appId;
		}

		public void setAppId(String appId) {
			this.appId = appId;
		}
	}

}
