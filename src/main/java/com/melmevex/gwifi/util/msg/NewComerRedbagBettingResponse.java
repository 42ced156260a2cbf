/*
 * Response to a newcomer red bag bet, tagged and headed with the negated NEWCOMER_REDBAG_BETTING
 * code. The body carries two ints, hitBeans and balance, both 0 until set. getType reads the
 * header, so the header command is the only source of the type.
 */
package com.melmevex.gwifi.util.msg;

import com.melmevex.gwifi.util.TypeCode;

@TypeCode(code = -MsgType.NEWCOMER_REDBAG_BETTING)
public class NewComerRedbagBettingResponse extends AbstractMsg {

	protected NotifyHeader responseHeader = new NotifyHeader();
	protected NewComerRedbagBettingResponseBody response;

	public NewComerRedbagBettingResponse() {
		// The parentheses make the negation of 4401 happen before the cast, giving -4401.
		responseHeader.setCommand((short) (-MsgType.NEWCOMER_REDBAG_BETTING));
		response = new NewComerRedbagBettingResponseBody();
	}

	@Override
	public short getType() {
		return responseHeader.getCommand();
	}

	public NotifyHeader getResponseHeader() {
		return responseHeader;
	}

	public void setResponseHeader(NotifyHeader responseHeader) {
		this.responseHeader = responseHeader;
	}

	public NewComerRedbagBettingResponseBody getResponse() {
		return response;
	}

	public void setResponse(NewComerRedbagBettingResponseBody response) {
		this.response = response;
	}

	/**
	 * As a non-static inner class, each body holds a reference to its response and needs one to be
	 * created.
	 */
	public class NewComerRedbagBettingResponseBody {
		private int hitBeans;
		private int balance;

		public int getHitBeans() {
			return hitBeans;
		}

		public void setHitBeans(int hitBeans) {
			this.hitBeans = hitBeans;
		}

		public int getBalance() {
			return balance;
		}

		public void setBalance(int balance) {
			this.balance = balance;
		}
	}
}
