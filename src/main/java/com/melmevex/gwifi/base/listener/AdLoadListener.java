package com.melmevex.gwifi.base.listener;

/**
 * 广告加载的监听; 只有类型被使用(TVActivity把PlayerAdListener交给AdUtil.loadAd)
 */
public interface AdLoadListener {
}
