package com.melmevex.gwifi.util;

/**
 * ID Generator.
 */
public class IdGenerator {
	/**
	 * The counter.
	 */
	private static int COUNTER = 0;

	/**
	 * Get the next ID.
	 * 
	 * @return the ID
	 */
	public static int next() {
		// The first call returns 1. The count restarts with the process. After Integer.MAX_VALUE
		// it wraps to negative values.
		COUNTER++;
		return COUNTER;
	}
}
