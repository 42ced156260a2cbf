// Stand-in for com.b.a_2, an obfuscated helper of an unknown library that DigActivity builds from the activity and
// keeps as "statusBarHelper" (a status-bar tint helper, by the name); nothing else of it is called.
package com.b;

import android.app.Activity;

public class a_2 {

	public a_2(Activity activity) {
	}
}
