/*
 * Builds the parameter maps for the account, product and news endpoints and posts them through
 * HttpRequester.post. Each method returns the Request that post gives back, and the tag is passed
 * through with it. Most methods leave parsing to the caller's callback. getLeftIntegral instead
 * handles its own answer: it saves the score and broadcasts a user-info update.
 */
package com.melmevex.gwifi.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.net.callback.Callback;

import java.util.HashMap;

import okhttp3.Request;

/**
 * Requests about the user's account, products and news; written as HttpRequester's.
 */
public class AccountRequests {

	/**
	 * These are relative paths passed to HttpRequester.post. RECHARGE_PATH is also added to the
	 * base URL in getRechargeUrl.
	 */
	public static final String VERIFY_CODE_PATH = "user/sendVerifyCode";
	public static final String SEARCH_PRODUCTS_PATH = "product/search";
	public static final String LEFT_INTEGRAL_PATH = "user/leftIntegral";
	public static final String RECHARGE_PATH = "user/recharge";
	public static final String HOME_DATA_PATH = "home/data";
	public static final String PRODUCT_LIST_PATH = "product/list";
	public static final String PRODUCT_DETAIL_PATH = "product/detail";
	/** NewsActivity tells its answers apart by these paths. */
	public static final String NEWS_LIST_PATH = "newsList";
	public static final String HEADER_IMAGES_PATH = "headerImages";

	/** 发送验证码: type 1/3 register, 2/4 set password (1, 2 on a GiWiFi network). */
	public static Request sendVerifyCode(ResponseCallback<String> callback, String phone, int type, String sourceCode,
			Object tag) {
		// The keys in the map become the names of the request parameters, so they must match what
		// the server expects.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		params.put("type", type);
		params.put("sourceCode", sourceCode);
		// The same path serves all the code types. The server tells them apart by "type".
		return HttpRequester.post(VERIFY_CODE_PATH, params, callback, tag);
	}

	/** 搜索产品 (productType "01" = video) */
	public static Request searchProducts(String keyword, int page, int pageSize, String productType,
			ResponseCallback<String> callback, Object tag) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", keyword);
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("productType", productType);
		return HttpRequester.post(SEARCH_PRODUCTS_PATH, params, callback, tag);
	}

	/** 剩余积分: stores the answer's total_score and tells the screens the user info changed. */
	public static Request getLeftIntegral(Object tag) {
		// Starts from userParams, so the request carries the current user's parameters and nothing
		// else.
		return HttpRequester.post(LEFT_INTEGRAL_PATH, HttpRequester.userParams(), new ResponseCallback<String>() {
			@Override
			public void onSuccess(Request request, String response) {
				// The answer text is turned back into bytes only because deSerializeJson takes
				// bytes. It returns null when the bytes are null.
				CommonMsg msg = CommonMsg.deSerializeJson(response.getBytes());
				// Answers that ResultMessages does not count as a success are ignored silently, so
				// neither the stored score nor the screens change.
				if (ResultMessages.isSuccess(msg)) {
					HashMap<String, Object> data = JsonUtil.fromJson(msg.getData(), HashMap.class);
					// Both a missing data map and a missing total_score leave the stored score as
					// it was and send no broadcast.
					if (data != null && data.get("total_score") != null) {
						// String.valueOf stores whatever form JsonUtil produced for the number, as
						// text.
						AppPreferences.getInstance().setTotalScore(String.valueOf(data.get("total_score")));
						// Sent only after the new score is stored, so receivers that read
						// AppPreferences see the updated value.
						GBApplication.getInstance().sendBroadcast(new Intent(AppConstants.ACTION_UPDATE_USER_INFO));
					}
				}
			}
		}, tag);
	}

	/** 充值 page of the account */
	public static String getRechargeUrl(String account) {
		// Uri.encode escapes the account for use in a query, for example "a b" becomes "a%20b".
		return SettingsManager.getInstance().getBaseUrl() + RECHARGE_PATH + "?account=" + Uri.encode(account);
	}

	/** 首页数据 */
	public static Request requestHomeData(Context context, ResponseCallback<String> callback, Object tag) {
		// userParams gives a fresh map here, so adding "version" changes only this request.
		HashMap<String, Object> params = HttpRequester.userParams();
		// Sends the app's version name so the server can pick home data that fits the version.
		params.put("version", VersionUtil.getVersionName(context));
		return HttpRequester.post(HOME_DATA_PATH, params, callback, tag);
	}

	/** 产品列表: productType "01" 视频, "03" 应用, 其他为游戏; catId 0 为全部分类; page从1起 */
	public static Request getProductList(String productType, int catId, int page, int pageSize,
			ResponseCallback<String> callback, Object tag) {
		// All four values are sent exactly as given, with no check on page or catId.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("productType", productType);
		params.put("catId", catId);
		params.put("page", page);
		params.put("pageSize", pageSize);
		return HttpRequester.post(PRODUCT_LIST_PATH, params, callback, tag);
	}

	/** 产品详情 */
	public static Request getProductDetail(int productId, ResponseCallback<String> callback, Object tag) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("productId", productId);
		return HttpRequester.post(PRODUCT_DETAIL_PATH, params, callback, tag);
	}

	/** 新闻列表 */
	public static Request getNewsList(int page, int pageSize, Callback<String> callback, String tag) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("pageSize", pageSize);
		return HttpRequester.post(NEWS_LIST_PATH, params, callback, tag);
	}

	/** 新闻头图 */
	public static Request getHeaderImages(Callback<String> callback, String tag) {
		// An empty map still goes through post, so the request carries no parameters of its own.
		return HttpRequester.post(HEADER_IMAGES_PATH, new HashMap<String, Object>(), callback, tag);
	}
}
