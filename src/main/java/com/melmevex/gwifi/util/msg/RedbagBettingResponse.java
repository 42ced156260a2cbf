/*
 * Response to an ordinary red bag bet, tagged and headed with the negated REDBAG_BETTING code. Its
 * body reports the round number, total beans and balance. getType returns the header's command, so
 * it stays in step with whatever header is set.
 */
package com.melmevex.gwifi.util.msg;

import com.melmevex.gwifi.util.TypeCode;

@TypeCode(code = -MsgType.REDBAG_BETTING)
public class RedbagBettingResponse extends AbstractMsg {

	protected NotifyHeader responseHeader = new NotifyHeader();
	protected RedbagBettingResponseBody response;

	public RedbagBettingResponse() {
		// 4003 is negated inside the parentheses and then cast, giving -4003.
		responseHeader.setCommand((short) (-MsgType.REDBAG_BETTING));
		response = new RedbagBettingResponseBody();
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

	public RedbagBettingResponseBody getResponse() {
		return response;
	}

	public void setResponse(RedbagBettingResponseBody response) {
		this.response = response;
	}

	/**
	 * As a non-static inner class, each body references the response that created it. roundNo
	 * stays null until set, and both ints start at 0.
	 */
	public class RedbagBettingResponseBody {
		private String roundNo;
		private int totalBeans;
		private int balance;

		public String getRoundNo() {
			return roundNo;
		}

		public void setRoundNo(String roundNo) {
			this.roundNo = roundNo;
		}

		public int getTotalBeans() {
			return totalBeans;
		}

		public void setTotalBeans(int totalBeans) {
			this.totalBeans = totalBeans;
		}

		public int getBalance() {
			return balance;
		}

		public void setBalance(int balance) {
			this.balance = balance;
		}
	}
}
