/*
 * Request base whose getType returns the command given at construction, with activityId always
 * starting at zero.
 */
package com.melmevex.gwifi.util.msg;

/**
 * 发往红包游戏服务器的请求：命令号和活动编号随子类字段一起序列化成 JSON
 */
public class RequestMsgBase extends AbstractMsg {

	protected short command;

	/** 活动编号，普通红包为 0 */
	protected int activityId;

	public RequestMsgBase(short command) {
		this.command = command;
		this.activityId = 0;
	}

	@Override
	public short getType() {
		return command;
	}
}
