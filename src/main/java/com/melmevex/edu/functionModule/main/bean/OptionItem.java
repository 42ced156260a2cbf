/*
 * Mutable holder for one popup-menu entry. It is read and written only through plain getters and
 * setters, with no checks.
 */
package com.melmevex.edu.functionModule.main.bean;

/**
 * 弹出菜单的一项：图标资源 id 与文字
 */
public class OptionItem {
    private int index;      //图标资源 id
    private String label;   //文字

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
