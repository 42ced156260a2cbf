/*
 * Short constants naming every message and command code used by the messaging layer. Request
 * classes tag themselves with these positive values and their responses with the same value
 * negated, so each constant must fit in a short both ways; all values here are below 4600. Every
 * constant listed is distinct, so a code maps back to a single name.
 */
package com.melmevex.gwifi.util.msg;

/**
 * Codes fall in bands: heartbeat and server commands below 100, configuration and account requests
 * around 1000, and game messages from 4001 upward. Report codes such as 4011, 4121 and 4461 sit
 * just above their game's request codes.
 */
public class MsgType {

	/** 心跳 */
	public static final short COMMU_HEARTBEAT = 5;

	/** 上报心跳关 */
	public static final short COMMU_REPORT_HEARTBEAT_OFF = 1011;
	/** 上报心跳开 */
	public static final short COMMU_REPORT_HEARTBEAT_ON = 1012;

	//// 系统配置请求
	public static final short CONFIG = 1000;

	//// 帐号信息请求
	public static final short ACCOUNT_INFO = 1001;

	//// 服务器心跳关闭
	public static final short COMMAND_HEARTBEAT_OFF = 11;
	//// 服务器心跳开启
	public static final short COMMAND_HEARTBEAT_ON = 12;

	//// 进入
	public static final short REDBAG_INTO = 4002;
	//// 下注
	public static final short REDBAG_BETTING = 4003;
	//// 详情
	public static final short REDBAG_DETAIL = 4004;
	//// 已参与的游戏
	public static final short REDBAG_JOINED = 4005;
	//// 退出
	public static final short REDBAG_EXIT = 4006;

	//// 普通红包列表
	public static final short REDBAG_LIST = 4001;
	//// 获取奖池
	public static final short PRIZE_POOL = 4200;

	/**
	 * Server commands for adding, modifying, deleting and recovering red bags take consecutive
	 * values 21 to 24.
	 */
	public static final short COMMAND_REDBAG_ADD = 21;
	public static final short COMMAND_REDBAG_MODIFY = 22;
	public static final short COMMAND_REDBAG_DELETE = 23;
	public static final short COMMAND_REDBAG_RECOVER = 24;

	//// 普通奖池配置设置
	public static final short COMMAND_PRIZE_POOL_SETTING_ADD = 31;
	/**
	 * Modify, delete and recover continue from 31 in the same order as the red bag commands at 21
	 * to 24.
	 */
	public static final short COMMAND_PRIZE_POOL_SETTING_MODIFY = 32;
	public static final short COMMAND_PRIZE_POOL_SETTING_DELETE = 33;
	public static final short COMMAND_PRIZE_POOL_SETTING_RECOVER = 34;

	/* 每月排行接口： */
	public static final short EVERY_MONTH_RANKING = 4300;

	/* 新人红包 */
	//// 下注
	public static final short NEWCOMER_REDBAG_BETTING = 4401;
	/* 新人红包报告 */
	//// 上报
	public static final short NEWCOMER_REDBAG_REPORT_NEW = 4411;

	/* 轮询广播 */
	public static final short POLLING_NOTIFY = 4500;

	/* 包房红包 */
	//// deskpage
	public static final short SPECIAL_REDBAG_DESKPAGE = 4101;
	//// querydesk
	public static final short SPECIAL_REDBAG_QUERYDESK = 4102;
	//// intodesk
	public static final short SPECIAL_REDBAG_INTODESK = 4103;
	//// deskstatus
	public static final short SPECIAL_REDBAG_DESKSTATUS = 4104;
	//// betting
	public static final short SPECIAL_REDBAG_BETTING = 4105;
	//// detail
	public static final short SPECIAL_REDBAG_DETAIL = 4106;
	//// joined
	public static final short SPECIAL_REDBAG_JOINED = 4107;
	//// configinfo
	public static final short SPECIAL_REDBAG_CONFIGINFO = 4108;
	//// createdesk
	public static final short SPECIAL_REDBAG_CREATEDESK = 4109;
	//// modifydesk
	public static final short SPECIAL_REDBAG_MODIFYDESK = 4110;
	//// exit
	public static final short SPECIAL_REDBAG_EXIT = 4111;
	/* 包房红包报告*/
	//// betting
	public static final short SPECIAL_REDBAG_REPORT_BETTING = 4121;
	//// result
	public static final short SPECIAL_REDBAG_REPORT_RESULT = 4122;

	/* 普通红包报告 */
	//// betting
	public static final short REDBAG_REPORT_BETTING = 4011;
	//// result
	public static final short REDBAG_REPORT_RESULT = 4012;

	//// 幸运红包列表
	public static final short LUCKY_REDBAG_LIST = 4451;
	//// 下注
	public static final short LUCKY_REDBAG_BETTING = 4452;
	//// 幸运红包详情
	public static final short LUCKY_REDBAG_DETAIL = 4453;
	//// 已参与的幸运红包
	public static final short LUCKY_REDBAG_JOINED = 4454;
	/* 幸运红包报告 */
	//// betting
	public static final short LUCKY_REDBAG_REPORT_BETTING = 4462;
	//// new
	public static final short LUCKY_REDBAG_REPORT_NEW = 4461;
	//// update
	public static final short LUCKY_REDBAG_REPORT_UPDATE = 4463;
	//// delete
	public static final short LUCKY_REDBAG_REPORT_DELETE = 4464;
	
	/**
	 * 广播通知
	 */
	public static final short BROADCAST_NOTIFY = 4556;
}
