/*
 * TabListBean declares no fields, so a serialized entry records only its class.
 */
package com.melmevex.gwifi.domain;

import java.io.Serializable;

/**
 * TabListBean entries are kept Java-serialized in AppPreferences.
 */
public class TabDatas {

    public static class DataBean {

        public static class TabListBean implements Serializable {
        }
    }
}
