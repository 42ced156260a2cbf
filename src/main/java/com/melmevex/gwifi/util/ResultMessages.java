/*
 * Turns server result codes into Chinese user messages and tests them for success. getResultText
 * prefers the server-supplied text, then special-cases codes 101 and 102, then looks the code up
 * by position in MESSAGES. isSuccess compares against the ordinal of WO_ERRCODE_OK, which is 0.
 * MESSAGES and ErrorCode must stay in the same order, since both are indexed by the same numeric
 * code.
 */
package com.melmevex.gwifi.util;

import android.text.TextUtils;

public class ResultMessages {

	public static String getResultText(CommonMsg commonMsg) {
		String msg = "";
		if (!TextUtils.isEmpty(commonMsg.getResultMsg())) {
			msg = commonMsg.getResultMsg();
		} else if (commonMsg.getResultCode() == null) {
			msg = "很抱歉，操作失败";
		} else {
			switch (commonMsg.getResultCode()) {
			case STATUS_LOGGED_IN_ELSEWHERE:
				msg = "该用户已在其它手机登录";
				break;
			case STATUS_RETRY_LATER:
				msg = "请稍后尝试";
				break;
			default:
				// Codes at or past the table length, such as 30 or 100, fall back to the generic
				// failure text; code 16 yields MESSAGES[16].
				msg = commonMsg.getResultCode() < MESSAGES.length ? MESSAGES[commonMsg.getResultCode()] : "很抱歉，操作失败";
				break;
			}
		}
		return msg;
	}

	/**
	 * A null code counts as failure instead of throwing on unboxing.
	 */
	public static boolean isSuccess(Integer resultCode) {
		return resultCode != null && resultCode == ErrorCode.WO_ERRCODE_OK.ordinal();
	}

	public static boolean isSuccess(CommonMsg msg) {
		return msg != null && msg.getResultCode() != null && msg.getResultCode() == ErrorCode.WO_ERRCODE_OK.ordinal();
	}

	/**
	 * These codes sit outside the MESSAGES range and are handled by the switch before any array
	 * lookup.
	 */
	public static final int		STATUS_LOGGED_IN_ELSEWHERE				= 101;
	public static final int		STATUS_RETRY_LATER				= 102;
	/**
	 * Thirty entries, one per ErrorCode constant in declaration order, so index n is the text for
	 * ordinal n.
	 */
	private static String[]		MESSAGES							= { "正常", // WO_ERRCODE_OK
			"参数非法", // WO_ERRCODE_INVALID_PARAMETER
			"热点不存在", // WO_ERRCODE_INVALID_GW_ID
			"数据库操作错误", // WO_ERRCODE_DB_OPERATION_ERROR
			"该手机号被禁用服务", // WO_ERRCODE_PHONE_BLACKLIST
			"正式模式不允许注册试用用户", // WO_ERRCODE_FORMALMODE_TEMP_REGISTER_FORBIDDEN
			"不允许重复注册试用", // WO_ERRCODE_REPEAT_REGISTER_FORBIDDEN
			"该手机号已绑定其他终端", // WO_ERRCODE_PHONE_MAC_BINDING
			"该账号已停用", // WO_ERRCODE_PHONE_LOCKED
			"正式模式不允许试用用户使用", // WO_ERRCODE_FORMALMODE_TEMP_USE_FORBIDDEN
			"该账号仅允许手机使用", // WO_ERRCODE_PHONE_ONLY_PHONE
			"业务试用期满，时效到", // WO_ERRCODE_SERVICEPLAN_PERIOD_FULL
			"本月/今日时长已用完，请下月/明天再试用", // WO_ERRCODE_SERVICEPLAN_CURR_HOURS_FULL
			"业务试用期满，最近周期时长满", // WO_ERRCODE_SERVICEPLAN_HOURS_FULL
			"今天该号码获取短信验证码次数已满", // WO_ERRCODE_SMS_SEND_TIMES_FULL
			"短信验证码发送失败", // WO_ERRCODE_SMS_SEND_FAIL
			"账户不存在", // WO_ERRCODE_USER_NOT_EXIST
			"短信校验码错误，验证失败，请重新获取", // WO_ERRCODE_PHONE_CODE_WRONG
			"短信验证码已过期", // WO_ERRCODE_PHONE_CODE_EXPIRED
			"管理员不存在", // WO_ERRCODE_INVALID_OWNER_ID
			"TOKEN不存在", // WO_ERRCODE_INVALID_TOKEN
			"用户状态错误 ", // WO_ERRCODE_USER_STATUS_ERROR
			"业务套餐不存在 ", // WO_ERRCODE_INVALID_SERVICEPLAN
			"会话不存在", // WO_ERRCODE_APP_SESSION_NOT_EXIST
			"不允许多设备登陆", // WO_ERRCODE_MUTI_USER_LOGIN
			"注册用户数量已满", // WO_ERRCODE_MUTI_USER_TRIAL
			"用户已存在", // WO_ERRCODE_USER_HAS_EXIST
			"密码不正确", // WO_ERRCODE_STATIC_PASSWORD_MATCH
			"用户已在线", // WO_ERRCODE_USER_ONLINE
			"今天该终端获取短信验证码次数已满" };

	/**
	 * Ordinals are the numeric result codes, so inserting or reordering constants shifts every
	 * code after the change and puts MESSAGES out of step.
	 */
	public enum ErrorCode {
		WO_ERRCODE_OK,
		WO_ERRCODE_INVALID_PARAMETER,
		WO_ERRCODE_INVALID_GW_ID,
		WO_ERRCODE_DB_OPERATION_ERROR,
		WO_ERRCODE_PHONE_BLACKLIST,
		WO_ERRCODE_FORMALMODE_TEMP_REGISTER_FORBIDDEN,
		WO_ERRCODE_REPEAT_REGISTER_FORBIDDEN,
		WO_ERRCODE_PHONE_MAC_BINDING,
		WO_ERRCODE_PHONE_LOCKED,
		WO_ERRCODE_FORMALMODE_TEMP_USE_FORBIDDEN,
		WO_ERRCODE_PHONE_ONLY_PHONE,
		WO_ERRCODE_SERVICEPLAN_PERIOD_FULL,
		WO_ERRCODE_SERVICEPLAN_CURR_HOURS_FULL,
		WO_ERRCODE_SERVICEPLAN_HOURS_FULL,
		WO_ERRCODE_SMS_SEND_TIMES_FULL,
		WO_ERRCODE_SMS_SEND_FAIL,
		WO_ERRCODE_USER_NOT_EXIST,
		WO_ERRCODE_PHONE_CODE_WRONG,
		WO_ERRCODE_PHONE_CODE_EXPIRED,
		WO_ERRCODE_INVALID_OWNER_ID,
		WO_ERRCODE_INVALID_TOKEN,
		WO_ERRCODE_USER_STATUS_ERROR,
		WO_ERRCODE_INVALID_SERVICEPLAN,
		WO_ERRCODE_APP_SESSION_NOT_EXIST,
		WO_ERRCODE_MUTI_USER_LOGIN,
		WO_ERRCODE_MUTI_USER_TRIAL,
		WO_ERRCODE_USER_HAS_EXIST,
		WO_ERRCODE_STATIC_PASSWORD_MATCH,
		WO_ERRCODE_USER_ONLINE,
		WO_ERRCODE_MAC_SMS_SEND_TIMES_FULL

	}
}
