/*
 * Builds the HTTP service used for network requests. Both getters create a new thread pool on
 * every call, then pick an implementation by name: "http" creates one only while no service is
 * cached, and "https" always replaces the cached one. The cached field is shared by the primary
 * and fallback getters, so whichever creates it first decides what later "http" calls return.
 */
package com.melmevex.gwifi.base.app;

import android.content.Context;

import com.melmevex.gwifi.http.service.HttpRequestService;
import com.melmevex.gwifi.net.http.HttpService;
import com.melmevex.gwifi.http.service.HttpsRequestService;
import com.melmevex.gwifi.util.GBLog;
import com.melmevex.gwifi.util.DefaultHttpService;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求服务工厂
 * 
 */
public class ServiceFactory {
	private final Context context;
	private HttpService service;

	public ServiceFactory(Context context) {
		this.context = context;
	}

	/**
	 * 获取主服务
	 * 
	 * @param serviceName
	 *            服务名
	 */
	public HttpService getPrimaryService(String serviceName) {
		try {
			// With an unbounded queue the pool never grows past its 2 core threads; extra tasks
			// wait in the queue instead.
			LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
			ThreadPoolExecutor exec = new ThreadPoolExecutor(2, 6, 60,
					TimeUnit.SECONDS, workQueue);
			if ("http".equals(serviceName)) {
				if (service == null)
					service = new HttpRequestService(context, exec);
			} else if ("https".equals(serviceName)) {
				service = new HttpsRequestService(context, exec);
			} else {
				// An unknown name only logs an error and returns whatever service is cached, which
				// may be null.
				GBLog.error("unknown service \"" + serviceName + "\"");
			}
			return service;
		} catch (Exception e) {
			// Any failure while building prints the stack trace and returns null.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取后备服务
	 * 
	 * @param serviceName
	 *            服务名
	 */
	public HttpService getFallbackService(String serviceName) {
		try {
			LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
			ThreadPoolExecutor exec = new ThreadPoolExecutor(2, 6, 60,
					TimeUnit.SECONDS, workQueue);
			if ("http".equals(serviceName)) {
				if (service == null) {
					// The fallback path uses DefaultHttpService for http but the same HTTPS class
					// as the primary path.
					service = new DefaultHttpService(context, exec);
				}
			} else if ("https".equals(serviceName)) {
				service = new HttpsRequestService(context, exec);
			} else {
				GBLog.error("unknown service \"" + serviceName + "\"");
			}
			return service;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
