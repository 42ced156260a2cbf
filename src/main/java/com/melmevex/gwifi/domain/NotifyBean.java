/*
 * Holds the parsed notice reply, where data wraps notify_list and each entry carries a title,
 * digest, page url and two limit values. Only getters exist, so nothing here writes the fields. A
 * key the reply leaves out keeps its field at the Java default: null for the strings and the list,
 * 0 for limit_num.
 */
package com.melmevex.gwifi.domain;

import java.util.List;

/**
 * 校园通知 reply (popup notices); field names are the JSON keys.
 */
public class NotifyBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * This is null when the reply has no notify_list, so check it before iterating.
         */
        private List<NotifyListBean> notify_list;

        public List<NotifyListBean> getNotify_list() {
            return notify_list;
        }

        public static class NotifyListBean {

            private String title;
            private String digest;
            private String wap_url;
            private int limit_num;
            private String limit_time;

            public String getTitle() {
                return title;
            }

            public String getDigest() {
                return digest;
            }

            public String getWap_url() {
                return wap_url;
            }

            public int getLimit_num() {
                return limit_num;
            }

            public String getLimit_time() {
                return limit_time;
            }
        }
    }
}
