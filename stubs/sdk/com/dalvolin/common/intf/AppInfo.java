// Stand-in for the dalvolin game-accelerator SDK (com.dalvolin.common.intf.AppInfo, obfuscated members as the app
// calls them): an installed game the accelerator supports.
package com.dalvolin.common.intf;

public class AppInfo {

	private final String packageName;
	private final int uid;

	public AppInfo(String packageName, int uid) {
		this.packageName = packageName;
		this.uid = uid;
	}

	/** The app's uid. */
	public int a() {
		return uid;
	}

	/** The app's package name. */
	public String b() {
		return packageName;
	}
}
