/*
 * Holds one answer's fields as they are given; getBody and getData return the same raw bytes, and
 * getError and getErrorMessage the same message.
 */
package com.melmevex.gwifi.net.http.impl;

import com.melmevex.gwifi.net.http.HttpResponse2;

import org.apache.http.NameValuePair;

import java.util.List;

/** What the Apache HttpClient service got: status, body bytes, headers, or an error message. */
public class HttpServiceResult implements HttpResponse2 {

	private final int statusCode;
	private final byte[] data;
	private final List<NameValuePair> headers;
	private final String errorMessage;

	/**
	 * Nothing is copied: the byte array and header list stay the caller's own objects.
	 */
	public HttpServiceResult(int statusCode, byte[] data, List<NameValuePair> headers, String errorMessage) {
		this.statusCode = statusCode;
		this.data = data;
		this.headers = headers;
		this.errorMessage = errorMessage;
	}

	@Override
	public Object getBody() {
		return data;
	}

	@Override
	public Object getData() {
		return data;
	}

	@Override
	public Object getError() {
		return errorMessage;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}
}
