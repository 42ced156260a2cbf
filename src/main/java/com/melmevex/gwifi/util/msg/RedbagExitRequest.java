/*
 * Request to leave an ordinary red bag, sending the account id together with two red bag ids,
 * currRedId and redId. Both ids are 0 unless set.
 */
package com.melmevex.gwifi.util.msg;

import com.melmevex.gwifi.util.TypeCode;

@TypeCode(code = MsgType.REDBAG_EXIT)
public class RedbagExitRequest extends RequestMsgBase {

	private int accountId;
	private int currRedId;
	private int redId;

	public RedbagExitRequest() {
		super(MsgType.REDBAG_EXIT);
	}

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public int getCurrRedId() {
		return currRedId;
	}

	public void setCurrRedId(int currRedId) {
		this.currRedId = currRedId;
	}

	public int getRedId() {
		return redId;
	}

	public void setRedId(int redId) {
		this.redId = redId;
	}

}
