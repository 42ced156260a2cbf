/*
 * Holds the outcome of an HTTP task, meant to carry either the body bytes or an error. It exposes
 * both through the untyped getters of the shared Response interface.
 */
package com.melmevex.gwifi.task.http;

/**
 * The result of an HTTP task: the body's bytes, or the error that stopped it.
 */
public class Response implements com.melmevex.gwifi.task.Response {

	/**
	 * getData returns this same array, not a copy, so callers that change it change the stored
	 * result.
	 */
	private final byte[] body;
	private final Object error;

	public Response(byte[] body, Object error) {
		this.body = body;
		this.error = error;
	}

	@Override
	public Object getData() {
		return body;
	}

	@Override
	public Object getError() {
		return error;
	}
}
