package com.melmevex.gwifi.domain;

import java.io.Serializable;

public class HitRecord implements Serializable {

    private String nickName;
    private String createAt;
    private int hitBeans;
    private int deductBeans;
    private int luckyNumberBonus;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public int getHitBeans() {
        return hitBeans;
    }

    public void setHitBeans(int hitBeans) {
        this.hitBeans = hitBeans;
    }

    public int getDeductBeans() {
        return deductBeans;
    }

    public void setDeductBeans(int deductBeans) {
        this.deductBeans = deductBeans;
    }

    public int getLuckyNumberBonus() {
        return luckyNumberBonus;
    }

    public void setLuckyNumberBonus(int luckyNumberBonus) {
        this.luckyNumberBonus = luckyNumberBonus;
    }
}
