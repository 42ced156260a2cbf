/*
 * Resolves the URL's host to an InetAddress, as a Callable so the lookup can be submitted to an
 * executor and awaited.
 */
package com.melmevex.gwifi.util;

import java.net.InetAddress;
import java.net.URL;
import java.util.concurrent.Callable;

final class HostResolver implements Callable<Object> {

	final URL url;

	HostResolver(URL url) {
		this.url = url;
	}

	@Override
	public Object call() throws Exception {
		return resolve();
	}

	public InetAddress resolve() throws Exception {
		return InetAddress.getByName(url.getHost());
	}

}
