// Stand-in for the Baidu Mobads SDK (com.baidu.mobad.feeds.RequestParameters): the native ad request's size.
package com.baidu.mobad.feeds;

public class RequestParameters {

	final int width;
	final int height;

	RequestParameters(Builder builder) {
		this.width = builder.width;
		this.height = builder.height;
	}

	public static class Builder {
		int width;
		int height;

		public Builder setWidth(int width) {
			this.width = width;
			return this;
		}

		public Builder setHeight(int height) {
			this.height = height;
			return this;
		}

		public Builder downloadAppConfirmPolicy(int policy) {
			return this;
		}

		public RequestParameters build() {
			return new RequestParameters(this);
		}
	}
}
