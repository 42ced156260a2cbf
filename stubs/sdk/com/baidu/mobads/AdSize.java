// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.AdSize), a vendor jar no registry serves: the sizes the app names.
package com.baidu.mobads;

public enum AdSize {
	InterstitialForVideoPausePlay
}
