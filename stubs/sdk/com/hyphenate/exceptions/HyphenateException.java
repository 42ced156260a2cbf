/*
 * Stand-in for the Hyphenate chat SDK (not served by any registry): the exception its calls declare.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
	public HyphenateException(String message) {
		super(message);
	}
}
