/*
 * Multi-choice form field that shows a label and a tappable value text; tapping opens
 * CheckBoxActivity for a result, passing the option texts, their keys and the current selection.
 * The options map is split into two parallel lists, values and keys, so one index names the same
 * option in both. The reply comes back through CheckBoxResultCallback, which replaces
 * selectedValues and selectedKeys and redraws the value text. validate and putValue read
 * selectedValues, so they see the defaults until a reply has been applied.
 */
package com.melmevex.gwifi.formupload.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.callback.ActivityResultCallback;
import com.melmevex.gwifi.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class CheckBoxFormView extends BaseFormView {
	private String name;
	private String label;
	private String defaultKeys;
	private ImageView lineView;
	/**
	 * Maps option key to display text. initView casts every value to String, so a non-string value
	 * throws ClassCastException there.
	 */
	private HashMap<String, Object> options;
	ArrayList<String> values = new ArrayList<String>();
	ArrayList<String> keys = new ArrayList<String>();
	/**
	 * These are package-private so CheckBoxResultCallback can replace them. getValue returns
	 * selectedValues, and validate checks it.
	 */
	ArrayList<String> selectedValues = new ArrayList<String>();
	ArrayList<String> selectedKeys = new ArrayList<String>();
	private String requiredFlag;
	private String pattern;
	private TextView nameView;
	TextView valueView;
	private String spareTag;
	private int type;
	private LayoutInflater inflater;
	private boolean hideLine;
	Activity activity;
	/**
	 * onResult ignores replies whose code differs, so this value is what ties a CheckBoxActivity
	 * reply to this field.
	 */
	int requestCode;
	private ActivityResultCallback resultCallback;

	public CheckBoxFormView(Activity context, String label, String name,
			String defaultValue, Object object, String requiredFlag,
			String pattern, int requestCode, int type, boolean hideLine) {
		super(context);
		this.activity = context;
		this.label = label;
		this.name = name;
		this.defaultKeys = defaultValue;
		this.options = JsonUtil.fromJson(object.toString(), HashMap.class);
		this.requiredFlag = requiredFlag;
		this.pattern = pattern;
		this.type = type;
		this.hideLine = hideLine;
		this.requestCode = requestCode;
		initView();
	}

	public CheckBoxFormView(Context context) {
		super(context);
	}

	private void initView() {
		resultCallback = new CheckBoxResultCallback(this);
		inflater = LayoutInflater.from(this.activity);
		View view = inflater.inflate(R.layout.check_box_form_view, null);
		nameView = (TextView) view.findViewById(R.id.name);
		valueView = (TextView) view.findViewById(R.id.value);
		nameView.setText(label);

		// HashMap iteration order is unspecified, but values and keys are filled in the same pass,
		// so index i pairs one text with its key.
		Set<Map.Entry<String, Object>> entryseSet = this.options.entrySet();
		for (java.util.Iterator<Map.Entry<String, Object>> it = entryseSet
				.iterator(); it.hasNext();) {
			Map.Entry<String, Object> e = it.next();
			values.add((String) e.getValue());
			keys.add(e.getKey());
		}

		valueView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent gotoBillIntent = new Intent(activity,
						CheckBoxActivity.class);
				gotoBillIntent.putExtra("label", label);
				gotoBillIntent.putStringArrayListExtra("list", values);
				gotoBillIntent.putStringArrayListExtra("keyList", keys);
				gotoBillIntent.putStringArrayListExtra("currentValue",
						selectedValues);
				gotoBillIntent.putStringArrayListExtra("currentKey",
						selectedKeys);
				activity.startActivityForResult(gotoBillIntent, requestCode);
			}
		});
		// defaultKeys must be non-null and comma-separated. Each key found in options appends its
		// text with no separator and adds the key to selectedValues, and unknown keys are skipped.
		// For "a,b" with {a=Red, b=Blue} the text reads "RedBlue" and selectedValues is [a, b].
		// selectedKeys is not touched here.
		String[] valueArray = defaultKeys.split(",");
		String value = "";
		for (int i = 0; i < valueArray.length; i++) {
			if (options.get(valueArray[i]) != null) {
				value += options.get(valueArray[i]);
				this.selectedValues.add(valueArray[i]);
			}
		}
		valueView.setText(value);

		lineView = (ImageView) view.findViewById(R.id.line);
		if (this.hideLine) {
			lineView.setVisibility(View.GONE);
		}

		android.widget.LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.addView(view, params);
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public Object getValue() {
		return this.selectedValues;
	}

	@Override
	public boolean validate() {
		// A requiredFlag of "0" makes the field optional, so an empty selection passes; any other
		// flag turns an empty selection into a toast and false. Every selected entry must contain
		// a match for pattern, because find() searches for a substring: with "\\d", "a1" passes
		// and "ab" fails with a toast.
		if (this.requiredFlag.equals("0")) {
			if (this.selectedValues.size() == 0) {
				return true;
			}
			Pattern inputPattern = Pattern.compile(pattern);
			for (int i = 0; i < this.selectedValues.size(); i++) {
				if (!inputPattern.matcher(this.selectedValues.get(i)).find()) {
					String text = label + "不符合规范";
					Toast.makeText(activity, text, Toast.LENGTH_SHORT)
							.show();
					return false;
				}
			}
			return true;
		} else {
			if (this.selectedValues.size() == 0) {
				String text = label + "不能为空";
				Toast.makeText(activity, text, Toast.LENGTH_SHORT)
						.show();
				return false;
			}
			Pattern inputPattern = Pattern.compile(pattern);
			for (int i = 0; i < this.selectedValues.size(); i++) {
				if (!inputPattern.matcher(this.selectedValues.get(i)).find()) {
					String text = label + "不符合规范";
					Toast.makeText(activity, text, Toast.LENGTH_SHORT)
							.show();
					return false;
				}
			}
			return true;
		}
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void putValue(HashMap<String, Object> map) {
		// Stores the selectedValues list object itself under the field name, not a joined string.
		map.put(getName(), getValue());
	}

	@Override
	public ActivityResultCallback getResultCallback() {
		return resultCallback;
	}
}
