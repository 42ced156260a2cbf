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

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<NotifyListBean> notify_list;

        public List<NotifyListBean> getNotify_list() {
            return notify_list;
        }

        public void setNotify_list(List<NotifyListBean> notify_list) {
            this.notify_list = notify_list;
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

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDigest() {
                return digest;
            }

            public void setDigest(String digest) {
                this.digest = digest;
            }

            public String getWap_url() {
                return wap_url;
            }

            public void setWap_url(String wap_url) {
                this.wap_url = wap_url;
            }

            public int getLimit_num() {
                return limit_num;
            }

            public void setLimit_num(int limit_num) {
                this.limit_num = limit_num;
            }

            public String getLimit_time() {
                return limit_time;
            }

            public void setLimit_time(String limit_time) {
                this.limit_time = limit_time;
            }
        }
    }
}
