package com.melmevex.gwifi.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melmevex.gwifi.http.HttpApiClient;
import com.melmevex.gwifi.http.HttpDispatcher;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.task.RequestListener;
import com.melmevex.gwifi.task.http.HttpResponse;
import com.melmevex.gwifi.task.http.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

/**
 * The app's requests to its server. Each one posts its params as a form to
 * SettingsManager.getBaseUrl() + its path and returns the request, so that the callback can tell
 * its answer by identity; the answer comes to the callback on the main thread.
 */
public class HttpRequester {

	public static final String LOGIN_PATH = "user/login";
	public static final String CHECK_PHONE_PATH = "user/checkPhone";
	public static final String UPLOAD_PATH = "device/upload";
	public static final String LAYOUT_DATA_PATH = "template/layout";
	public static final String NOTIFY_LIST_PATH = "notify/list";
	public static final String ALL_NOTIFY_PATH = "notify/all";
	public static final String SCHOOL_NEWS_PATH = "school/news";
	public static final String NOVEL_PATH = "novel/index";
	public static final String REPORT_CLICK_PATH = "report/click";
	public static final String DIG_CONFIG_PATH = "dig/config";
	public static final String DIG_BALANCE_PATH = "dig/balance";
	public static final String DIG_GAIN_PATH = "dig/gain";
	public static final String XUNYOU_LOGIN_PATH = "xunyou/login";
	public static final String XUNYOU_TRIAL_PATH = "xunyou/trial";
	public static final String HOT_WORDS_PATH = "search/hotWords";
	public static final String SEARCH_COUNT_PATH = "search/count";
	public static final String SUGGESTION_PATH = "suggest/add";
	/** The Wi-Fi gateway (portal AC) and its paths. */
	public static final String GATEWAY_URL = "http://gw.wifiportal.example/";
	public static final String AUTH_STATE_PATH = "gateway/getAuthState";
	public static final String GATEWAY_AUTH_PATH = "gateway/auth";
	public static final String GATEWAY_LOGOUT_PATH = "gateway/logout";
	public static final String ONLINE_TIME_PATH = "user/onlineTime";
	public static final String USER_INFO_PATH = "user/info";
	public static final String CHECK_VERSION_PATH = "app/checkVersion";
	public static final String WIFI_CONFIG_PATH = "app/config";
	public static final String DEVICE_CONFIG_PATH = "app/deviceConfig";

	/** 登录: type 1 = static password. */
	public static Request login(Context context, String phone, String password, int type,
			ResponseCallback<String> callback, Object tag) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		params.put("password", password);
		params.put("type", type);
		params.put("mac", SettingsManager.getInstance().getMac());
		params.put("version", VersionUtil.getVersionName(context));
		return post(LOGIN_PATH, params, callback, tag);
	}

	/** 检查手机号: the answer's data carries the phone's type. */
	public static Request checkPhone(Context context, String phone, ResponseCallback<String> callback, Object tag) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		return post(CHECK_PHONE_PATH, params, callback, tag);
	}

	/** 注册: phone, password and the SMS code sent by AccountRequests.sendVerifyCode. */
	public static Request register(Context context, String phone, String password, String verifyCode,
			String sourceCode, ResponseCallback<String> callback, Object tag) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		params.put("password", password);
		params.put("verifyCode", verifyCode);
		params.put("sourceCode", sourceCode);
		return post("user/register", params, callback, tag);
	}

	/** 设置/重置密码: phone, new password and the SMS code. */
	public static Request setPassword(Context context, String phone, String password, String verifyCode,
			ResponseCallback<String> callback, Object tag) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		params.put("password", password);
		params.put("verifyCode", verifyCode);
		return post("user/setPassword", params, callback, tag);
	}

	/** 模板页面布局 */
	public static Request requestLayoutData(Context context, int templateType, ResponseCallback<String> callback,
			Object tag) {
		HashMap<String, Object> params = userParams();
		params.put("templateType", templateType);
		params.put("templateCode", AppPreferences.getInstance().getTemplateCode());
		return post(LAYOUT_DATA_PATH, params, callback, tag);
	}

	/** 学校通知 (latest ones for the banner) */
	public static Request requestNotifyList(int page, ResponseCallback<String> callback, String tag, Context context) {
		HashMap<String, Object> params = userParams();
		params.put("page", page);
		return post(NOTIFY_LIST_PATH, params, callback, tag);
	}

	/** 学校通知 (all) */
	public static Request requestAllNotify(int page, ResponseCallback<String> callback, String tag, Context context) {
		HashMap<String, Object> params = userParams();
		params.put("page", page);
		return post(ALL_NOTIFY_PATH, params, callback, tag);
	}

	/** 学校新闻 */
	public static Request requestNewsList(ResponseCallback<String> callback, String tag, Context context) {
		return post(SCHOOL_NEWS_PATH, userParams(), callback, tag);
	}

	/** 热门小说 page */
	public static String getNovelUrl() {
		return SettingsManager.getInstance().getBaseUrl() + NOVEL_PATH;
	}

	/** 点击上报 */
	public static Request reportClick(Context context, int sourceType, int productId, String productType,
			String url, int tabIndex, int position, ResponseCallback<String> callback, String tag) {
		HashMap<String, Object> params = userParams();
		params.put("sourceType", sourceType);
		params.put("productId", productId);
		params.put("productType", productType);
		params.put("url", url);
		params.put("tabIndex", tabIndex);
		params.put("position", position);
		return post(REPORT_CLICK_PATH, params, callback, tag);
	}

	/** 挖矿: ad grid set-up */
	public static Request requestDigConfig(Context context, ResponseCallback<String> callback, Object tag) {
		return post(DIG_CONFIG_PATH, userParams(), callback, tag);
	}

	/** 挖矿: the user's bean balance */
	public static Request requestDigBalance(Context context, ResponseCallback<String> callback, Object tag) {
		return post(DIG_BALANCE_PATH, userParams(), callback, tag);
	}

	/** 挖矿: award beans after an ad click */
	public static Request requestDigGain(Context context, int adType, int sourceType, String uid, int beans,
			ResponseCallback<String> callback, Object tag) {
		HashMap<String, Object> params = userParams();
		params.put("adType", adType);
		params.put("sourceType", sourceType);
		params.put("uid", uid);
		params.put("beans", beans);
		return post(DIG_GAIN_PATH, params, callback, tag);
	}

	/** 迅游加速: access token */
	public static Request requestXunYouLogin(Context context, ResponseCallback<String> callback, String tag) {
		return post(XUNYOU_LOGIN_PATH, userParams(), callback, tag);
	}

	/** 迅游加速: free trial time */
	public static Request requestXunYouTrial(Context context, ResponseCallback<String> callback, String tag) {
		return post(XUNYOU_TRIAL_PATH, userParams(), callback, tag);
	}

	/** 热门搜索词 */
	public static Request requestHotWords(ResponseCallback<String> callback, String tag) {
		return post(HOT_WORDS_PATH, new HashMap<String, Object>(), callback, tag);
	}

	/** 搜索结果数 */
	public static Request searchCount(String keyword, ResponseCallback<String> callback, String tag) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", keyword);
		return post(SEARCH_COUNT_PATH, params, callback, tag);
	}

	/** 意见反馈 */
	public static Request postSuggestion(Context context, String content, ResponseCallback<String> callback, String tag) {
		HashMap<String, Object> params = userParams();
		params.put("content", content);
		params.put("version", VersionUtil.getVersionName(context));
		return post(SUGGESTION_PATH, params, callback, tag);
	}

	/** 网关认证状态: data carries auth_state (1 未认证, 2 已认证), gw_id, station_sn, client_mac, online_time... */
	public static Request getAuthState(Context context, ResponseCallback<String> callback, Object tag) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mac", SettingsManager.getInstance().getMac());
		return postUrl(GATEWAY_URL + AUTH_STATE_PATH, params, callback, tag);
	}

	/** 网关认证上网 */
	public static Request authenticate(Context context, String phone, String password, String gwId, String stationSn,
			ResponseCallback<String> callback, Object tag) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		params.put("password", password);
		params.put("gw_id", gwId);
		params.put("station_sn", stationSn);
		params.put("mac", SettingsManager.getInstance().getMac());
		return postUrl(GATEWAY_URL + GATEWAY_AUTH_PATH, params, callback, tag);
	}

	/** 网关下线 */
	public static Request logout(Context context, ResponseCallback<String> callback, Object tag) {
		HashMap<String, Object> params = userParams();
		params.put("mac", SettingsManager.getInstance().getMac());
		return postUrl(GATEWAY_URL + GATEWAY_LOGOUT_PATH, params, callback, tag);
	}

	/** 在线时长: data carries onlineTime (seconds) */
	public static Request getOnlineTime(Context context, ResponseCallback<String> callback, Object tag) {
		return post(ONLINE_TIME_PATH, userParams(), callback, tag);
	}

	/** 用户信息 (alias, balance, remain_time_seconds...) */
	public static Request getUserInfo(Context context, ResponseCallback<String> callback, Object tag) {
		return post(USER_INFO_PATH, userParams(), callback, tag);
	}

	/** 版本更新: data carries versionCode, url, isReallyMust, description */
	public static Request checkVersion(Context context, ResponseCallback<String> callback, Object tag) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("versionCode", VersionUtil.getVersionCode(context));
		return post(CHECK_VERSION_PATH, params, callback, tag);
	}

	/** Wi-Fi 页配置 (shortSsid, backgroundTime, adList...) */
	public static Request requestWifiConfig(Context context, ResponseCallback<String> callback, Object tag) {
		return post(WIFI_CONFIG_PATH, userParams(), callback, tag);
	}

	/** 主页配置: 登记设备号 (推送的设备号) */
	public static Request requestDeviceConfig(Context context, String deviceId, ResponseCallback<String> callback,
			Object tag) {
		HashMap<String, Object> params = userParams();
		params.put("deviceId", deviceId);
		params.put("mac", SettingsManager.getInstance().getMac());
		return post(DEVICE_CONFIG_PATH, params, callback, tag);
	}

	/**
	 * 表单上传: posts params to url with the page's cookie; the listener gets the task and the answer's
	 * bytes (or the error) on the main thread.
	 */
	public static Request request(String cookie, final HttpResponse task, String url, HashMap<String, Object> params,
			final RequestListener<HttpResponse, com.melmevex.gwifi.task.Response> listener) {
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, Object> param : params.entrySet()) {
			form.add(param.getKey(), param.getValue() == null ? "" : String.valueOf(param.getValue()));
		}
		Request.Builder builder = new Request.Builder().url(url).post(form.build());
		if (cookie != null) {
			builder.header("Cookie", cookie);
		}
		Request request = builder.build();
		final Handler handler = new Handler(Looper.getMainLooper());
		listener.onStart(task);
		HttpDispatcher.getInstance().getClient().newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onFailure(task, new Response(null, e));
					}
				});
			}

			@Override
			public void onResponse(Call call, okhttp3.Response response) throws IOException {
				final byte[] body;
				try {
					if (!response.isSuccessful()) {
						onFailure(call, new IOException("HTTP " + response.code()));
						return;
					}
					body = response.body().bytes();
				} catch (IOException e) {
					onFailure(call, e);
					return;
				} finally {
					response.close();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onSuccess(task, new Response(body, null));
					}
				});
			}
		});
		return request;
	}

	/** Cancels the requests sent with this tag; their callbacks hear nothing more. */
	public static void cancelRequests(Object tag) {
		HttpDispatcher.cancel(tag);
	}

	/** The signed-in user: token and phone. */
	static HashMap<String, Object> userParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", AppPreferences.getInstance().getUserToken());
		params.put("phone", AppPreferences.getInstance().getPhone());
		return params;
	}

	/** Posts params (as texts, null as "") to the server path. */
	static Request post(String path, HashMap<String, Object> params, ResponseCallback callback, Object tag) {
		return postUrl(SettingsManager.getInstance().getBaseUrl() + path, params, callback, tag);
	}

	static Request postUrl(String url, HashMap<String, Object> params, ResponseCallback callback, Object tag) {
		HashMap<String, Object> form = new HashMap<String, Object>();
		for (Map.Entry<String, Object> param : params.entrySet()) {
			form.put(param.getKey(), param.getValue() == null ? "" : String.valueOf(param.getValue()));
		}
		return new HttpApiClient().enqueue(url, form, callback, tag);
	}
}
