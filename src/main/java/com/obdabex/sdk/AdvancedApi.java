/*
 * Gives access to advanced ad fields through an AdView created with AdVancedApiAds and the
 * caller's real size, and attaches a listener adapter at construction. The ready, adData and
 * listener fields are package-visible, so other classes in this package can set them. Getters read
 * the first object in adData and return "" until ready is true. A click is reported by forwarding
 * a named action through AdView.forwardToShell.
 */
package com.obdabex.sdk;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高级Api
 */
@SuppressWarnings({"rawtypes", "unused", "UnusedDeclaration"})
public final class AdvancedApi {
  /**
   * 通知监听
   *
   */
  public interface AdvancedApiListener {

    /**
     * 加载成功
     */
    public void onAdReady(JSONObject jsonObject);

    /**
     * 加载失败
     */
    public void onAdFailed(JSONObject jsonObject);
  }

  boolean ready;

  JSONArray adData;
  AdvancedApiListener listener;

  private AdSize adSize;

  private AdView adView;

  /**
   * 构造函数
   *
   * @param ctx    用于当前窗口
   * @param appSid appSid
   * @param adSize 不可为AdVancedApiAds或NativeAds
   */
  public AdvancedApi(Context ctx, String appSid, AdSize adSize) {
    ready = false;
    adData = new JSONArray();
    // AdVancedApiAds and NativeAds get a toast instead of a view, and adSize and adView then stay
    // null.
    if (adSize != AdSize.AdVancedApiAds && adSize != AdSize.NativeAds) {
      this.adSize = adSize;
      adView = new AdView(ctx, AdSize.AdVancedApiAds, appSid, adSize);
      adView.setListener(new AdvancedListenerAdapter(this));
    } else {
      Toast.makeText(ctx, "请填写正确的adSize", Toast.LENGTH_SHORT).show();
    }

  }

  /**
   * 预加载(类似AdView)
   *
   * @param context (Context) – 用于当前窗口
   */
  public static void preLoad(Context context) {
    AdView.preLoad(context);
  }

  /**
   * 请求前设置AdvancedApiListener，返回数据使用
   *
   * @param listener
   */
  public void setListener(AdvancedApiListener listener) {
    this.listener = listener;
  }

  private String getAdValue(String key) {
    try {
      // Each failure case returns "": not ready gives "", an empty adData makes getJSONObject(0)
      // throw, and a missing key makes getString throw.
      return ready ? adData.getJSONObject(0).getString(key) : "";
    } catch (Exception t) {
    }
    return "";
  }

  /**
   * 返回标题
   */
  public String getTitle() {
    return getAdValue("title");
  }

  /**
   * 返回卖点描述
   */
  public String getDesc1() {
    return getAdValue("desc1");
  }

  /**
   * 获得大图图片地址
   */
  public String getImgUrl() {
    return getAdValue("imgurl");
  }

  /**
   * 获得小图地址
   */
  public String getLogoUrl() {
    // The key is "logour" exactly as written; the getter reads whatever value sits under that
    // name.
    return getAdValue("logour");
  }

  /**
   * 广告点击时调用此函数
   */
  public void setAdClick(Context ctx) {
    try {
      JSONObject params = new JSONObject();
      // The action name is the only parameter sent; AdView passes it to the loaded instance's
      // invokeNonStatic.
      params.put("name", "setAdvancedAdClick");
      adView.forwardToShell(ctx, params);
    } catch (JSONException t) {
    }
  }

}
