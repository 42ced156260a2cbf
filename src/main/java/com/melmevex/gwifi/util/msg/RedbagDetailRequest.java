/*
 * Request for the detail of an ordinary red bag round, with the same three fields as the betting
 * request: account id, redId and roundNo. roundNo is null until set.
 */
package com.melmevex.gwifi.util.msg;

import com.melmevex.gwifi.util.TypeCode;

@TypeCode(code = MsgType.REDBAG_DETAIL)
public class RedbagDetailRequest extends RequestMsgBase {

	private int accountId;
	private int redId;
	private String roundNo;

	public RedbagDetailRequest() {
		super(MsgType.REDBAG_DETAIL);
	}

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public int getRedId() {
		return redId;
	}

	public void setRedId(int redId) {
		this.redId = redId;
	}

	public String getRoundNo() {
		return roundNo;
	}

	public void setRoundNo(String roundNo) {
		this.roundNo = roundNo;
	}
}
