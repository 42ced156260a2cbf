// Stand-in for the Tencent GDT SDK (com.qq.e.ads.interstitial.AbstractInterstitialADListener): the listener base
// class the app extends.
package com.qq.e.ads.interstitial;

public abstract class AbstractInterstitialADListener implements InterstitialADListener {
}
