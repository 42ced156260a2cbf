/*
 * Mutable holder for an installed app's name, uid, label and icon. Fields stay null or zero until
 * their setters run, and no method checks or converts the values passed in.
 */
package com.melmevex.gwifi.util.msg;

import android.graphics.drawable.Drawable;

/**
 * 可加速的已安装游戏：包名、uid、名称、图标
 */
public class XunYouInfo {

	private String name;
	private int uid;
	private String label;
	private Drawable drawable;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
}
