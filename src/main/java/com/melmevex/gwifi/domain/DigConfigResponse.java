package com.melmevex.gwifi.domain;

import java.util.List;

public class DigConfigResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<AdCfgListBean> adCfgList;

        public List<AdCfgListBean> getAdCfgList() {
            return adCfgList;
        }

        public void setAdCfgList(List<AdCfgListBean> adCfgList) {
            this.adCfgList = adCfgList;
        }

        public static class AdCfgListBean {

            private int adType;
            private String imgUrl;
            private String wapUrl;

            public int getAdType() {
                return adType;
            }

            public void setAdType(int adType) {
                this.adType = adType;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getWapUrl() {
                return wapUrl;
            }

            public void setWapUrl(String wapUrl) {
                this.wapUrl = wapUrl;
            }
        }
    }
}
