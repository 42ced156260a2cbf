/*
 * AppListBean declares no fields, so serializing it records only its class and nothing else.
 */
package com.melmevex.gwifi.domain;

import java.io.Serializable;

/**
 * AppListBean entries are kept Java-serialized in AppPreferences.
 */
public class RecommendAppListResponse {

    public static class DataBean {

        public static class AppListBean implements Serializable {
        }
    }
}
