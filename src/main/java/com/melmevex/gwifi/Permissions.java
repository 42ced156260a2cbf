/*
 * Permission name constants used for push and broadcast messaging, grouped under a nested final
 * class.
 */
package com.melmevex.gwifi;

public final class Permissions {

	public final static class PushPermissions {
        public static final String C2D_MESSAGE = "com.melmevex.gwifi.permission.C2D_MESSAGE";
		public static final String PUSH_MESSAGE = "com.melmevex.gwifi.push.permission.MESSAGE";
		/**
		 * 小米push广播
		 */
		public static final String MIPUSH_RECEIVE = "com.melmevex.gwifi.permission.MIPUSH_RECEIVE";
		public static final String BROADCAST_MESSAGE = "cn.itcss.msg.permissions.broadcast";
	}

}
