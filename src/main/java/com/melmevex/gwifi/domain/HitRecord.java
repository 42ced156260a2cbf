/*
 * Holds one hit record: a nickname and time, with the beans hit, the beans deducted and a
 * lucky-number bonus. It has only getters.
 */
package com.melmevex.gwifi.domain;

import java.io.Serializable;

public class HitRecord implements Serializable {

    private String nickName;
    private String createAt;
    /**
     * Primitive int fields default to 0.
     */
    private int hitBeans;
    private int deductBeans;
    private int luckyNumberBonus;

    public String getNickName() {
        return nickName;
    }

    public String getCreateAt() {
        return createAt;
    }

    public int getHitBeans() {
        return hitBeans;
    }

    public int getDeductBeans() {
        return deductBeans;
    }

    public int getLuckyNumberBonus() {
        return luckyNumberBonus;
    }
}
