/*
 * Free-text form field: a label above an EditText seeded with the default value, plus an optional
 * divider line. getValue reads the EditText on every call, so validate and putValue always see the
 * current text rather than a copy taken when the view was built.
 */
package com.melmevex.gwifi.formupload.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.callback.ActivityResultCallback;

import java.util.HashMap;
import java.util.regex.Pattern;

public class TextAreaFormView extends BaseFormView {

	private String name;
	private String label;
	private String defaultValue;
	private ImageView lineView;
	private Context context;
	private String requiredFlag;
	private String pattern;
	private TextView nameView;
	private EditText valueEdit;
	private String spareTag;
	private int type;
	private LayoutInflater inflater;
	private boolean hideLine;

	/**
	 * Builds no child views and leaves valueEdit null; getValue and validate work only on
	 * instances made by the full constructor.
	 */
	public TextAreaFormView(Context context) {
		super(context);
	}

	public TextAreaFormView(Context context, String label, String name,
			String defaultValue, String requiredFlag, String pattern, int type,
			boolean hideLine) {
		super(context);
		this.context = context;
		this.label = label;
		this.name = name;
		this.defaultValue = defaultValue;
		this.requiredFlag = requiredFlag;
		this.pattern = pattern;
		this.type = type;
		this.hideLine = hideLine;
		initView();
	}

	private void initView() {
		inflater = LayoutInflater.from(this.context);
		View textContainView = inflater.inflate(R.layout.text_area_form_view,
				null);
		nameView = (TextView) textContainView.findViewById(R.id.name);
		valueEdit = (EditText) textContainView.findViewById(R.id.value);
		nameView.setText(this.label);
		valueEdit.setText(this.defaultValue);

		lineView = (ImageView) textContainView.findViewById(R.id.line);
		if (hideLine) {
			lineView.setVisibility(View.GONE);
		}
		android.widget.LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.addView(textContainView, params);
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public Object getValue() {
		return this.valueEdit.getText().toString();
	}

	@Override
	public boolean validate() {
		// A requiredFlag of "0" accepts empty text; any other flag rejects empty text with an
		// empty-field toast. Non-empty text passes when pattern finds a match anywhere in it, so
		// "abc1" passes "\\d" while "abc" falls through to the invalid-value toast.
		if (this.requiredFlag.equals("0")) {
			if (valueEdit.getText().toString().equals("")
					|| Pattern.compile(pattern).matcher(valueEdit.getText().toString()).find()) {
				return true;
			}
		} else {
			if (valueEdit.getText().toString().equals("")) {
				String text = label + "不能为空";
				Toast.makeText(context, text, Toast.LENGTH_SHORT)
						.show();
				return false;
			}
			if (Pattern.compile(pattern).matcher(valueEdit.getText().toString()).find()) {
				return true;
			}
		}
		String text = label + "不符合规范";
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		return false;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void putValue(HashMap<String, Object> map) {
		// Stores the current text as a String under the field name.
		map.put(getName(), getValue());
	}

	@Override
	public ActivityResultCallback getResultCallback() {
		// Returns null because this field needs no activity result.
		return null;
	}

}
