// Stand-in for the Baidu Mobads SDK (com.baidu.mobad.feeds.RequestParameters): the native ad request's size.
// BaiduNative answers every request with "no ad", so the size given is not kept.
package com.baidu.mobad.feeds;

public class RequestParameters {

	public static class Builder {
		public Builder setWidth(int width) {
			return this;
		}

		public Builder setHeight(int height) {
			return this;
		}

		public Builder downloadAppConfirmPolicy(int policy) {
			return this;
		}

		public RequestParameters build() {
			return new RequestParameters();
		}
	}
}
