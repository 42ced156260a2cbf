/*
 * Stand-in for Matisse's OnCheckedListener (Matisse is not served by any registry): told when the "original image"
 * box is checked or cleared.
 */
package com.zhihu.matisse.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
