/*
 * Response to the lucky red bag list request, made of a header and a body of lucky red bag
 * summaries. The header's command is the negated LUCKY_REDBAG_LIST code, and getType reads it
 * straight from the header, so the header and the type are one value.
 */
package com.melmevex.gwifi.util.msg;

import com.melmevex.gwifi.domain.LuckyRedbagSimple;
import com.melmevex.gwifi.util.TypeCode;

import java.util.ArrayList;

@TypeCode(code = -MsgType.LUCKY_REDBAG_LIST)
public class LuckyRedbagIntoResponse extends AbstractMsg {

	protected NotifyHeader responseHeader = new NotifyHeader();
	protected LuckyRedbagIntoResponseBody response;

	public LuckyRedbagIntoResponse() {
		// Negation promotes the short to int, so the cast is needed; 4451 becomes -4451, well
		// inside the short range.
		responseHeader.setCommand((short) -MsgType.LUCKY_REDBAG_LIST);
		response = new LuckyRedbagIntoResponseBody();
	}

	@Override
	public short getType() {
		// Replacing the header through setResponseHeader changes what this returns, and a fresh
		// NotifyHeader reports 0 until its command is set.
		return responseHeader.getCommand();
	}

	public NotifyHeader getResponseHeader() {
		return responseHeader;
	}

	public void setResponseHeader(NotifyHeader responseHeader) {
		this.responseHeader = responseHeader;
	}

	public LuckyRedbagIntoResponseBody getResponse() {
		return response;
	}

	public void setResponse(LuckyRedbagIntoResponseBody response) {
		this.response = response;
	}

	public class LuckyRedbagIntoResponseBody {
		/**
		 * This stays null until setLuckyList is called, because the constructor creates the body
		 * but not the list.
		 */
		private ArrayList<LuckyRedbagSimple> luckyList;

		public ArrayList<LuckyRedbagSimple> getLuckyList() {
			return luckyList;
		}

		public void setLuckyList(ArrayList<LuckyRedbagSimple> luckyList) {
			this.luckyList = luckyList;
		}
	}
}
