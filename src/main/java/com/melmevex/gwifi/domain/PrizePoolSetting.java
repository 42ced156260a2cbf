/*
 * Holds one prize entry: a quantity, two integer rates and a reward string, all set at once
 * through the four-argument constructor or one by one through the setters.
 */
package com.melmevex.gwifi.domain;

/**
 * 奖池里面奖品设置的抽象class:
 */

public class PrizePoolSetting {
    private int number;//商品数量
    /**
     * Both rates are plain ints with no range check, and nothing here fixes their unit or ties
     * them to each other.
     */
    private int odds;//单次中奖率
    private int chance;//总共中奖率
    private String reward;//商品

    public PrizePoolSetting() {
    }

    /**
     * The three int arguments share a type, so passing them in the wrong order compiles without
     * error.
     */
    public PrizePoolSetting(int number, int odds, int chance, String reward) {
        this.number = number;
        this.odds = odds;
        this.chance = chance;
        this.reward = reward;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getOdds() {
        return odds;
    }

    public void setOdds(int odds) {
        this.odds = odds;
    }

    public int getChance() {
        return chance;
    }

    public void setChance(int chance) {
        this.chance = chance;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }
}
