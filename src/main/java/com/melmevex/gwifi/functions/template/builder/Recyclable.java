/*
 * Declares a single no-argument recycle method for implementers.
 */
package com.melmevex.gwifi.functions.template.builder;

public interface Recyclable {
	public void recycle();
}
