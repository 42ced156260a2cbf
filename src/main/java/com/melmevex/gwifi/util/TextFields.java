package com.melmevex.gwifi.util;

/**
 * 保存十个字符串值的简单容器
 */
public class TextFields {
    /**
     * All fields start as null. Setters accept any value, including null, without checks, and
     * getters return whatever was last set.
     */
    private String value1;
    private String value2;
    private String value3;
    private String value4;
    private String value5;
    private String value6;
    private String value7;
    private String value8;
    private String value9;
    private String value10;
    
    /**
     * @return the value1
     */
    public String getValue1() {
        return value1;
    }
    /**
     * @param value1 the value1 to set
     */
    public void setValue1(String value1) {
        this.value1 = value1;
    }
    /**
     * @return the value2
     */
    public String getValue2() {
        return value2;
    }
    /**
     * @param value2 the value2 to set
     */
    public void setValue2(String value2) {
        this.value2 = value2;
    }
    /**
     * @return the value3
     */
    public String getValue3() {
        return value3;
    }
    /**
     * @param value3 the value3 to set
     */
    public void setValue3(String value3) {
        this.value3 = value3;
    }
    /**
     * @return the value4
     */
    public String getValue4() {
        return value4;
    }
    /**
     * @param value4 the value4 to set
     */
    public void setValue4(String value4) {
        this.value4 = value4;
    }
    /**
     * @return the value5
     */
    public String getValue5() {
        return value5;
    }
    /**
     * @param value5 the value5 to set
     */
    public void setValue5(String value5) {
        this.value5 = value5;
    }
    /**
     * @return the value6
     */
    public String getValue6() {
        return value6;
    }
    /**
     * @param value6 the value6 to set
     */
    public void setValue6(String value6) {
        this.value6 = value6;
    }
    /**
     * @return the value7
     */
    public String getValue7() {
        return value7;
    }
    /**
     * @param value7 the value7 to set
     */
    public void setValue7(String value7) {
        this.value7 = value7;
    }
    /**
     * @return the value8
     */
    public String getValue8() {
        return value8;
    }
    /**
     * @param value8 the value8 to set
     */
    public void setValue8(String value8) {
        this.value8 = value8;
    }
    /**
     * @return the value9
     */
    public String getValue9() {
        return value9;
    }
    /**
     * @param value9 the value9 to set
     */
    public void setValue9(String value9) {
        this.value9 = value9;
    }
    /**
     * @return the value10
     */
    public String getValue10() {
        return value10;
    }
    /**
     * @param value10 the value10 to set
     */
    public void setValue10(String value10) {
        this.value10 = value10;
    }
    
    
    
    

}
