package com.melmevex.gwifi.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melmevex.gwifi.net.http.HttpRequest;
import com.melmevex.gwifi.net.http.HttpResponse2;
import com.melmevex.gwifi.task.RequestListener;

class ServiceResultHandler extends Handler {

	ServiceResultHandler(Looper sub) {
		super(sub);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		Object[] args = (Object[]) msg.obj;

		// 0 and 1 must match MSG_SUCCESS and MSG_FAILURE in DefaultHttpService. args holds the
		// request, then the response, then the listener of that request.
		switch (msg.what) {
		case 0:
			((RequestListener<HttpRequest, HttpResponse2>) args[2]).onSuccess((HttpRequest) args[0], (HttpResponse2) args[1]);
			break;
		case 1:
			((RequestListener<HttpRequest, HttpResponse2>) args[2]).onFailure((HttpRequest) args[0], (HttpResponse2) args[1]);
			break;
		}
	}
}
