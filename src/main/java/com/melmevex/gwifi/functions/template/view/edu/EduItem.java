/*
 * A serializable type for edu list entries; the fixed serialVersionUID keeps stored lists readable
 * across builds.
 */
package com.melmevex.gwifi.functions.template.view.edu;

import java.io.Serializable;

/** One item of the edu module list that AppPreferences stores (setEduList/getEduList). */
public class EduItem implements Serializable {
	private static final long serialVersionUID = 1L;
}
