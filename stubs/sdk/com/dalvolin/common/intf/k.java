// Stand-in for the dalvolin game-accelerator SDK (com.dalvolin.common.intf.k, obfuscated): a game the accelerator
// accepts; a() is its package name.
package com.dalvolin.common.intf;

public class k {

	private final String packageName;

	public k(String packageName) {
		this.packageName = packageName;
	}

	public String a() {
		return packageName;
	}
}
