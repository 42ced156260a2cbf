/*
 * Request to bet on a newcomer red bag that carries just the account id. It sets activityId to 11
 * after the base constructor runs.
 */
package com.melmevex.gwifi.util.msg;

import com.melmevex.gwifi.util.TypeCode;

@TypeCode(code = MsgType.NEWCOMER_REDBAG_BETTING)
public class NewComerRedbagBettingRequest extends RequestMsgBase {

	private int accountId;

	public NewComerRedbagBettingRequest() {
		super(MsgType.NEWCOMER_REDBAG_BETTING);
		activityId = 11;
	}

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

}
