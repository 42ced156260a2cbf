// Stand-in for the Tencent GDT SDK (com.qq.e.ads.nativ.ADSize): the size of a native express ad.
package com.qq.e.ads.nativ;

public class ADSize {

	final int width;
	final int height;

	public ADSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
