/*
 * Stand-in for EaseUI 3.x (Hyphenate's UI module, not served by any registry): the base of its screens.
 */
package com.hyphenate.easeui.ui;

import android.support.v4.app.FragmentActivity;

public class EaseBaseActivity extends FragmentActivity {
}
