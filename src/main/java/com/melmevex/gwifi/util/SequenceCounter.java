/*
 * Hands out increasing int ids from a static counter starting at 1.
 */
package com.melmevex.gwifi.util;

/**
 * 序列计数器类
 *
 */
public class SequenceCounter { 

	private static int counter = 0;
	
	/**
	 * 获取序列号
	 * 
	 * @return 序列号
	 */
	public static int nextId() {
		counter++;
		return counter;
	}
	
}
