/*
 * Wraps an ad view whose real work is done by a class that ShellLoader loads at runtime and that
 * is then driven by reflection. Construction builds a JSON parameter object, creates an instance
 * of the loaded class with it, and adds that ViewGroup to fill this layout. setListener and
 * forwardToShell later call methods on that instance. Events come back as Handler messages, and
 * the bundle's "event" string chooses the AdViewListener method to call. The loaded class sits in
 * a static field shared by every instance and by preLoad.
 */
package com.obdabex.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obdabex.sdk.util.AdLog;
import com.obdabex.sdk.util.ShellLoader;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

@SuppressWarnings("rawtypes")
public final class AdView extends RelativeLayout {

  /**
   * Turns messages from the loaded implementation into listener calls. For example, event
   * "onAdFailed" with data "x" calls onAdFailed("x"), and unknown events are ignored. Any
   * exception is logged, and returning false leaves the message unhandled for the Handler.
   */
  class AdViewListenerCallback implements Handler.Callback {

    private final AdViewListener listener;
    private final AdView adView;

    public AdViewListenerCallback(final AdViewListener listener, AdView adView) {
      this.listener = listener;
      this.adView = adView;
    }

    @Override
    public boolean handleMessage(Message msg) {
      try {
        Bundle bundle = msg.getData();
        String event = bundle.getString("event");
        String data = bundle.getString("data");
        AdLog.log("AdView.setListener handleMessage", event, data);
        if ("onAdReady".equals(event)) {
          listener.onAdReady(adView);
        } else if ("onAdShow".equals(event)) {
          listener.onAdShow();
        } else if ("onAdClick".equals(event)) {
          listener.onAdClick();
        } else if ("onAdFailed".equals(event)) {
          listener.onAdFailed(data);
        } else if ("onEvent".equals(event)) {
          listener.onEvent(data);
        }
      } catch (Exception th) {
        AdLog.logError(th);
      }
      return false;
    }
  }
  /**
   * 监听
   *
   */
  public interface AdViewListener {

    /**
     * 自定义事件
     */
    public void onEvent(String data);

    /**
     * @param adView
     */
    public void onAdReady(AdView adView);

    /**
     * 广告显示
     */
    public void onAdShow();

    /**
     * 广告点击
     */
    public void onAdClick();

    /**
     * 广告失败
     */
    public void onAdFailed(String msg);
  }

  /**
   * Raised before each direct preload call and sent as "loadTimes", so the first such call reports
   * 1. The thread path does not raise it here.
   */
  private static int preLoadCount = 0;
  /**
   * Each loadClass call gets the current value and its result replaces it, so every instance and
   * preLoad work with the same loaded class.
   */
  private static Class<?> shellClass;

  private ViewGroup shellView;

  /**
   * Bound to the main looper, so the interstitial show task runs on the UI thread whatever thread
   * calls showInterstialAd.
   */
  Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * @param context
   * @param adSize       广告位置
   * @param appSid       appSid
   */
  public AdView(final Context context, final AdSize adSize, final String appSid) {
    super(context);

    if (adSize == null) {
      Toast.makeText(context, "请填写adSize", Toast.LENGTH_SHORT).show();
    }
    this.adSize = adSize;
    // "adNumber" is always 1 here, and adSize is passed as its own advancedSize, which initAdView
    // reads only for AdVancedApiAds.
    initAdView(context, appSid, adSize.getValue(), 1, adSize);

  }

  AdSize adSize;

  /**
   * @param context
   * @param adSize
   * @param appSid
   * @param advancedSize 高级API广告才会用这个参数
   */
  protected AdView(final Context context, final AdSize adSize, final String appSid, AdSize advancedSize) {
    super(context);
    this.adSize = adSize;
    // AdvancedApi uses this with AdVancedApiAds as adSize, so initAdView also sends the real size
    // under "advancedSize".
    initAdView(context, appSid, adSize.getValue(), 1, advancedSize);
  }

  /**
   * @param context 上下文
   */
  public static void preLoad(final Context context) {
    if (ShellLoader.classLoader != null) {
      invokePreLoad(context, "", ++preLoadCount);
    } else {
      // 加载器未就绪时在高优先级线程中预加载，最多等待10ms
      Thread preLoad = new Thread(new PreLoadTask(context));
      preLoad.setPriority(Thread.MAX_PRIORITY);
      preLoad.start();
      try {
        // After at most 10 ms the caller goes on, even if the preload thread is still running.
        preLoad.join(10);
      } catch (Exception t) {
        AdLog.logError(t);
      }
    }
  }

  /**
   * @param context     上下文
   * @param appSid
   * @param preLoadCount 预加载次数
   */
  @SuppressWarnings("unchecked")
  static void invokePreLoad(Context context, String appSid, int preLoadCount) {
    try {
      JSONObject params = new JSONObject();
      params.put("shellV", 2.2);
      params.put("appSid", appSid);
      params.put("loadTimes", preLoadCount);
      shellClass = ShellLoader.loadClass(context, shellClass, "com.obdabex.sdk.core.AdView");
      Method m = shellClass.getDeclaredMethod("onPreLoad", Context.class, JSONObject.class);
      // The receiver is null, so onPreLoad must be a static method of the loaded class.
      m.invoke(null, context, params);
      AdLog.log(new Object[]{"shell", "AdView.onPreloaded ",});
    } catch (Exception t) {
      AdLog.logError(t);
    }
  }

  @SuppressWarnings("unchecked")
  private void initAdView(Context context, String appSid, int adSize, int advancedOrdinal, AdSize advancedSize) {
    try {
      JSONObject params = new JSONObject();
      params.put("adSize", adSize);
      params.put("shellV", 2.2);
      params.put("adNumber", advancedOrdinal);
      // "adid" is sent only when appSid is non-null and not empty.
      if (appSid != null && !appSid.equals("")) {
        params.put("adid", appSid);
      }
      if (AdSize.AdVancedApiAds == this.adSize) {
        params.put("advancedSize", advancedSize.getValue());
      }
      shellClass = ShellLoader.loadClass(context, shellClass, "com.obdabex.sdk.core.AdView");
      Constructor c = shellClass.getConstructor(Context.class, JSONObject.class);
      // The loaded class needs a public (Context, JSONObject) constructor. If the result is not a
      // ViewGroup, the cast fails, the error is logged and shellView stays null.
      shellView = (ViewGroup) c.newInstance(context, params);
      ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT);
      addView(shellView, layoutParams);
      AdLog.log("initAdView:" + shellClass + shellView);
    } catch (Exception t) {
      AdLog.logError(t);
    }
  }

  /**
   * 广告加载监听
   *
   * @param listener
   */
  @SuppressWarnings({"unchecked"})
  public void setListener(final AdViewListener listener) {
    try {
      AdLog.log(new Object[]{"AdView.setListener", listener});
      // This needs an earlier successful initAdView, since it uses both shellClass and shellView;
      // otherwise the error is only logged.
      Method method = shellClass.getMethod("setListener", new Class[]{Handler.Callback.class});
      method.invoke(shellView, new AdViewListenerCallback(listener, AdView.this));
    } catch (Exception t) {
      AdLog.logError(t);
    }
  }

  /**
   * 插屏类型 主动调用 显示插屏广告
   */
  public void showInterstialAd() {
    // Only interstitial views may call this; any other size prints an error and returns without
    // posting.
    if (adSize != AdSize.Interstitial) {
      System.err.println("插屏类型才可调用该方法！");
      return;
    }
    InterstitialShowTask showTask = new InterstitialShowTask(this);
    mainHandler.post(showTask);
  }

  @SuppressWarnings("unchecked")
  void forwardToShell(Context ctx, JSONObject params) {
    try {
      shellClass = ShellLoader.loadClass(getContext(), shellClass, "com.obdabex.sdk.core.AdView");
      // Generic entry point: AdvancedApi sends a params object whose "name" key names the action,
      // such as "setAdvancedAdClick".
      Method m = shellClass.getMethod("invokeNonStatic", Context.class, JSONObject.class);
      m.invoke(shellView, getContext(), params);
      AdLog.log("invokeNonStatic:" + params);
    } catch (Exception t) {
      AdLog.logError("invokeNonStatic:", t);
    }
  }

}
