// Stand-in for the Baidu Mobads SDK (com.baidu.mobad.feeds.NativeErrorCode): why a native request failed.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
	LOAD_AD_FAILED
}
