package com.melmevex.gwifi.domain;

public class DigBalanceResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int hitBeans;
        private int maxHitBeans;
        private int permitGain;

        public int getHitBeans() {
            return hitBeans;
        }

        public void setHitBeans(int hitBeans) {
            this.hitBeans = hitBeans;
        }

        public int getMaxHitBeans() {
            return maxHitBeans;
        }

        public void setMaxHitBeans(int maxHitBeans) {
            this.maxHitBeans = maxHitBeans;
        }

        public int getPermitGain() {
            return permitGain;
        }

        public void setPermitGain(int permitGain) {
            this.permitGain = permitGain;
        }
    }
}
