package com.melmevex.gwifi.http;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;

/**
 * Callback of one request sent through HttpDispatcher. Every method runs on the main thread.
 * type is the T given to ResponseCallback: String gets the raw body, any other type is parsed from it by Gson.
 */
public abstract class ResponseCallback<T> {

	public Type type;

	public ResponseCallback() {
		type = typeArgument(getClass());
	}

	private static Type typeArgument(Class<?> subclass) {
		while (subclass.getSuperclass() != ResponseCallback.class) {
			subclass = subclass.getSuperclass();
		}
		Type superclass = subclass.getGenericSuperclass();
		if (superclass instanceof ParameterizedType) {
			return $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
		}
		return String.class;
	}

	public void onStart(Request request) {
	}

	public void onProgress(Request request, long current, long total) {
	}

	public abstract void onSuccess(Request request, T response);

	public void onFailure(Request request, Exception e) {
		onError(request, e);
	}

	/** The older name of onFailure: a callback overrides one of the two. */
	public void onError(Request request, Exception e) {
	}
}
