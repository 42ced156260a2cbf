/*
 * Holds the home tab's template type as a compile-time constant.
 */
package com.melmevex.gwifi.functions.template.fragment;

/** The home tab of template pages: the template type its layout is asked for and cached under. */
public class HomeFragment {

	public static final int TEMPLATE_TYPE = 1;
}
