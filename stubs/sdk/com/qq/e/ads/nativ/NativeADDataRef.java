// Stand-in for the Tencent GDT SDK (com.qq.e.ads.nativ.NativeADDataRef): the app only declares fields of this type.
package com.qq.e.ads.nativ;

public interface NativeADDataRef {
}
