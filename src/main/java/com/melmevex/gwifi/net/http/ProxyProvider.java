/*
 * Builds an HttpHost from the http.proxyHost and http.proxyPort system properties on each getProxy
 * call.
 */
package com.melmevex.gwifi.net.http;

import android.content.Context;

import org.apache.http.HttpHost;

/** The HTTP proxy the system is set to (http.proxyHost / http.proxyPort), or null for none. */
public class ProxyProvider {

	public ProxyProvider(Context context) {
	}

	public HttpHost getProxy() {
		String host = System.getProperty("http.proxyHost");
		if (host == null || host.length() == 0) {
			return null;
		}
		String port = System.getProperty("http.proxyPort");
		// An empty or missing port falls back to 80; a port that is not a number throws
		// NumberFormatException.
		return new HttpHost(host, port == null || port.length() == 0 ? 80 : Integer.parseInt(port));
	}
}
