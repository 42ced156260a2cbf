/*
 * Encodes a param map into a form body once, then wraps the URL, body and headers in an anonymous
 * HttpRequest whose key is the URL.
 */
package com.melmevex.gwifi.net.http.impl;

import com.melmevex.gwifi.net.http.HttpRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Makes the requests of the Apache HttpClient service: params go as a UTF-8 form body. */
public class HttpClient2 {

	public static HttpRequest newRequest(String url) {
		return newRequest(url, null);
	}

	public static HttpRequest newRequest(final String url, HashMap<String, Object> params) {
		StringBuilder form = new StringBuilder();
		// Example: {a="x y", b=null} encodes as a=x+y&b=, with pairs in the map's iteration order
		// and null values sent as empty.
		if (params != null) {
			try {
				for (Map.Entry<String, Object> param : params.entrySet()) {
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(param.getValue() == null ? "" : String.valueOf(param.getValue()), "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this is not expected to
				// be reached.
				throw new IllegalStateException(e);
			}
		}
		// A null map means no body and no Content-Type; an empty map gives an empty body that
		// still carries the form header.
		final byte[] body = params == null ? null : form.toString().getBytes();
		final List<NameValuePair> headers = new ArrayList<NameValuePair>();
		if (body != null) {
			headers.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8"));
		}
		return new HttpRequest() {
			@Override
			public String getKey() {
				return url;
			}

			@Override
			public String getUrl() {
				return url;
			}

			@Override
			public InputStream getBody() {
				// Returns a new stream on each call, so the body can be read more than once.
				return body == null ? null : new ByteArrayInputStream(body);
			}

			@Override
			public List<NameValuePair> getHeaders() {
				return headers;
			}
		};
	}
}
