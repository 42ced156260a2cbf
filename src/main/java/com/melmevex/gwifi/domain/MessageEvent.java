/*
 * Wraps one AppListBean from RecommendAppListResponse in a single carrier object; the reference is
 * stored as given, can be null, and can be swapped later through the setter.
 */
package com.melmevex.gwifi.domain;

public class MessageEvent {

    private RecommendAppListResponse.DataBean.AppListBean appListBean;

    public MessageEvent(RecommendAppListResponse.DataBean.AppListBean appListBean) {
        this.appListBean = appListBean;
    }

    public RecommendAppListResponse.DataBean.AppListBean getAppListBean() {
        return appListBean;
    }

    public void setAppListBean(RecommendAppListResponse.DataBean.AppListBean appListBean) {
        this.appListBean = appListBean;
    }
}
