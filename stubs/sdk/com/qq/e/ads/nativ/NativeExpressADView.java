// Stand-in for the Tencent GDT SDK (com.qq.e.ads.nativ.NativeExpressADView): one native express ad view; the
// stand-in never delivers any.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

	public NativeExpressADView(Context context) {
		super(context);
	}

	public void render() {
	}

	public void destroy() {
	}

	public void setAdSize(ADSize adSize) {
	}
}
