/*
 * Holds the dig configuration reply, a list of ad entries each with a type, an image and a wap
 * address.
 */
package com.melmevex.gwifi.domain;

import java.util.List;

public class DigConfigResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * May be null when the reply has no list.
         */
        private List<AdCfgListBean> adCfgList;

        public List<AdCfgListBean> getAdCfgList() {
            return adCfgList;
        }

        public static class AdCfgListBean {

            /**
             * Plain int, so it defaults to 0 when not set.
             */
            private int adType;
            private String imgUrl;
            private String wapUrl;

            public int getAdType() {
                return adType;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getWapUrl() {
                return wapUrl;
            }
        }
    }
}
