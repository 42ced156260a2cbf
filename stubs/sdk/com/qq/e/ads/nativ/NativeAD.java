// Stand-in for the Tencent GDT SDK (com.qq.e.ads.nativ.NativeAD): the app only declares a field of this type.
package com.qq.e.ads.nativ;

public class NativeAD {
}
