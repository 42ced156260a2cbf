/*
 * Stand-in for Matisse's OnCheckedListener (obfuscated name as the app imports it; Matisse is not served by any
 * registry): told when the "original image" box is checked or cleared.
 */
package com.zhihu.matisse.c;

public interface a_2 {
    void a(boolean isChecked);
}
