/*
 * Serializable header holding the command code of a response; command is 0 until setCommand is
 * called.
 */
package com.melmevex.gwifi.util.msg;

import java.io.Serializable;

public class NotifyHeader implements Serializable {

	protected short command;

	public NotifyHeader() {}

	public short getCommand() {
		return command;
	}

	public void setCommand(short command) {
		this.command = command;
	}

}
