package com.melmevex.gwifi.util;

/**
 * 在网关上的认证状态
 */
public enum LoginState {
	/** 还没认证 */
	NONE,
	/** 认证中 */
	LOGGING,
	/** 已认证上网 */
	SUCCESS
}
