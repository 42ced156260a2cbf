/*
 * Response listing the lucky red bags an account has joined, tagged and headed with the negated
 * LUCKY_REDBAG_JOINED code. The constructor sets the header command and creates a body whose
 * joined list stays null until set. Both the response and its body are Serializable.
 */
package com.melmevex.gwifi.util.msg;

import com.melmevex.gwifi.domain.LuckyRedbagJoined;
import com.melmevex.gwifi.util.TypeCode;

import java.io.Serializable;
import java.util.List;

@TypeCode(code = -MsgType.LUCKY_REDBAG_JOINED)
public class LuckyRedbagJoinedResponse extends AbstractMsg  implements Serializable {

	protected NotifyHeader responseHeader = new NotifyHeader();
	protected LuckyRedbagJoinedResponseBody response;

	public LuckyRedbagJoinedResponse() {
		// 4454 is negated and cast back, giving -4454.
		responseHeader.setCommand((short) -MsgType.LUCKY_REDBAG_JOINED);
		response = new LuckyRedbagJoinedResponseBody();
	}

	@Override
	public short getType() {
		// The type comes from the header, so swapping the header swaps the type.
		return responseHeader.getCommand();
	}

	public NotifyHeader getResponseHeader() {
		return responseHeader;
	}

	public void setResponseHeader(NotifyHeader responseHeader) {
		this.responseHeader = responseHeader;
	}

	public LuckyRedbagJoinedResponseBody getResponse() {
		return response;
	}

	public void setResponse(LuckyRedbagJoinedResponseBody response) {
		this.response = response;
	}

	/**
	 * As a non-static inner class, each body keeps a reference to its enclosing response and can
	 * only be created through one.
	 */
	public class LuckyRedbagJoinedResponseBody implements Serializable {
		private List<LuckyRedbagJoined> joined;

		public List<LuckyRedbagJoined> getJoined() {
			return joined;
		}

		public void setJoined(List<LuckyRedbagJoined> joined) {
			this.joined = joined;
		}
	}
}
