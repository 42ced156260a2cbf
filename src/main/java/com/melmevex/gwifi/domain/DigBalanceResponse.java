/*
 * Holds the dig balance reply: current hit beans, the maximum, and a gain permission value.
 */
package com.melmevex.gwifi.domain;

public class DigBalanceResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Read as plain ints, which default to 0 when not set.
         */
        private int hitBeans;
        private int maxHitBeans;
        private int permitGain;

        public int getHitBeans() {
            return hitBeans;
        }

        public int getMaxHitBeans() {
            return maxHitBeans;
        }

        public int getPermitGain() {
            return permitGain;
        }
    }
}
