/*
 * Pairs a form field name with a value of any type.
 */
package com.melmevex.gwifi.http;

/** One name/value pair of a form post. */
public class FormParam {

	public String name;
	public Object value;

	public FormParam(String name, Object value) {
		this.name = name;
		this.value = value;
	}
}
