/*
 * Checked exception that carries only a message, with no cause or extra state.
 */
package com.melmevex.gwifi.functions.exception;

/**
 * 下载被取消(暂停或删除)时抛出
 */
public class DownloadCancelledException extends Exception {

	public DownloadCancelledException(String message) {
		super(message);
	}
}
