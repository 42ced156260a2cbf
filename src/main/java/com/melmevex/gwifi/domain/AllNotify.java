/*
 * Holds the school-notice list reply: an outer data object that wraps a list of notices, each with
 * its title, time and publishing department. Only getters exist.
 */
package com.melmevex.gwifi.domain;

import java.util.List;

/**
 * 全部校园通知 reply; field names are the JSON keys.
 */
public class AllNotify {

    /**
     * Null when the reply has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Returned exactly as stored; it can be null, so callers check it before iterating.
         */
        private List<NotifyListBean> notify_list;

        public List<NotifyListBean> getNotify_list() {
            return notify_list;
        }

        /**
         * One entry of the notice list.
         */
        public static class NotifyListBean {

            private String title;
            /**
             * Kept as the string received; it is not parsed into a time here.
             */
            private String create_time;
            private String publish_department;
            /**
             * Kept as received, beside the department name.
             */
            private String publish_department_avatar;

            public String getTitle() {
                return title;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getPublish_department() {
                return publish_department;
            }

            public String getPublish_department_avatar() {
                return publish_department_avatar;
            }
        }
    }
}
