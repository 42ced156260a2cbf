/*
 * The contract every form field implements, so a form can check all fields, gather their values
 * into one map keyed by name, and route results from other screens back to the right field.
 */
package com.melmevex.gwifi.formupload.view;

import com.melmevex.gwifi.base.callback.ActivityResultCallback;

import java.util.HashMap;

/**
 * One field of a form (FormActivity): its name and value, its own check, its type (field_type 1-9),
 * and the callback for the result of the screen it opens (null when it opens none).
 */
public interface FormItem {

	String getName();

	Object getValue();

	/** false, with a message to the user, when the value breaks the field's rule. */
	boolean validate();

	int getType();

	/** Puts the field's value under its name. */
	void putValue(HashMap<String, Object> map);

	ActivityResultCallback getResultCallback();
}
