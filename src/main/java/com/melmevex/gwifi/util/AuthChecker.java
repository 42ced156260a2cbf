/*
 * Runs one network check at a time through static state. start resets requestState and installs
 * stateUpdater, which finishes the check with the caller's callback. It then either reports no
 * network or asks the gateway for its auth state through AuthStateCallback. Later steps post
 * numbered messages to the main-thread handler, and in a full check onAuthPassed also logs in
 * again. finish then fills in the hotspot and online flags, or resolves the server host on a
 * worker thread, and delivers the result on the main thread.
 */
package com.melmevex.gwifi.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melmevex.gwifi.base.callback.ResultCallback;
import com.melmevex.gwifi.domain.CheckResult;

import java.net.URL;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * 网络检测：先问网关认证状态（是否 GiWiFi、是否已认证），
 * 网关不通时解析服务器域名判断能否上网；终端检测时再做一次登录验证。
 * 结果（CheckResult）在主线程交给回调。
 */
public class AuthChecker {

	/** 各步完成后发消息，由它在主线程汇总结果 */
	static final Handler handler = new RefreshHandler(Looper.getMainLooper());

	/** 本次检测的结果 */
	static CheckResult requestState = new CheckResult();

	/**
	 * Replaced on every start, so it always finishes the newest check with that check's callback.
	 */
	static StateUpdater stateUpdater;

	/**
	 * Holds the context of the most recent check so the later login step can use it.
	 */
	private static Context context;

	/** 终端检测（startCheck）：网关、蓝讯、重新登录三项都测 */
	private static boolean fullCheck;

	interface StateUpdater {
		void apply(CheckResult result);
	}

	/**
	 * 检测当前网络：是否 GiWiFi，以及在线状态
	 */
	public static void checkNetwork(Context ctx, ResultCallback callback) {
		start(ctx, callback, false);
	}

	/**
	 * 终端检测
	 */
	public static void startCheck(Context ctx, ResultCallback callback) {
		start(ctx, callback, true);
	}

	/**
	 * Static fields are overwritten here, so a check started before an earlier one ends takes over
	 * the shared state.
	 */
	private static void start(Context ctx, final ResultCallback callback, boolean full) {
		context = ctx;
		fullCheck = full;
		// A fresh result makes sure no field from an earlier check leaks into this one.
		requestState = new CheckResult();
		stateUpdater = new StateUpdater() {
			@Override
			public void apply(CheckResult result) {
				finish(result, callback);
			}
		};
		// Without a connection the gateway step is marked failed (state 0), and the flow moves on
		// through message 2 without any request.
		if (!NetworkUtil.getInstance(ctx).isConnected()) {
			ReportManager.record("no_net_error", "当前没有网络连接");
			requestState.setGwReqState(0);
			handler.sendEmptyMessage(2);
			return;
		}
		// AuthStateCallback carries the flow on when the gateway answers, for example through
		// onAuthPassed.
		HttpRequester.getAuthState(ctx, new AuthStateCallback(), "");
	}

	/**
	 * 网关可达且尚未认证（auth_state 1）
	 */
	static void onAuthPassed() {
		if (fullCheck) {
			// 用保存的账号做一次登录验证
			HttpRequester.login(context, AppPreferences.getInstance().getPhone(),
					AppPreferences.getInstance().getUserStaticPassword(), 1, new LoginCallback(), "");
		} else {
			// Message 1 ends the quick check, with no login step.
			handler.sendEmptyMessage(1);
		}
	}

	static void onLoginDone() {
		// Message 3 marks the end of the login step in a full check.
		handler.sendEmptyMessage(3);
	}

	private static void finish(final CheckResult result, final ResultCallback callback) {
		// Counts as gateway-reachable only when the request succeeded (state 1) and auth info was
		// parsed. Either one missing sends the check to DNS resolution.
		final boolean gateway = result.getGwReqState() == 1 && result.getAuthInfo() != null;
		if (gateway) {
			result.setGiwifi(true);
			// Auth state 2 maps to online state 2, and any other auth state maps to 1.
			result.setOnlineState(result.getAuthInfo().getAuthState() == 2 ? 2 : 1);
			// The quick check ends here when the gateway answered. A full check goes on to the DNS
			// probe anyway.
			if (!fullCheck) {
				callback.onResult(result);
				return;
			}
		}
		// 网关不通（或终端检测）：解析服务器域名，判断能否上网
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean reachable = resolveServer(result);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A gateway answer keeps the online state set above. Otherwise a
						// resolvable server host means online (2), and failure means offline (0).
						if (!gateway) {
							result.setOnlineState(reachable ? 2 : 0);
						}
						callback.onResult(result);
					}
				});
			}
		}).start();
	}

	private static boolean resolveServer(CheckResult result) {
		try {
			// The resolver runs on its own thread inside a FutureTask so the wait below can time
			// out.
			FutureTask<Object> task = new FutureTask<Object>(new HostResolver(new URL(SettingsManager.getInstance().getBaseUrl())));
			new Thread(task).start();
			// Waits up to 3 seconds. When time runs out, a TimeoutException goes to the catch, and
			// the resolver thread is left running.
			Object address = task.get(3, TimeUnit.SECONDS);
			result.setLxReqState(1);
			result.setLxReqMessage(String.valueOf(address));
			ReportManager.record("lanxun_success", String.valueOf(address));
			return true;
		} catch (Exception e) {
			result.setLxReqState(0);
			result.setLxReqMessage(e.toString());
			ReportManager.record("lanxun_dns_error", e.toString());
			return false;
		}
	}
}
