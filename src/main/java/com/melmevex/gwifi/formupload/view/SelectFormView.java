/*
 * Drop-down style form field: tapping the value text opens a bottom popup holding a WheelView over
 * the option texts. Option keys and texts are kept in parallel lists built in one pass over the
 * options map; the view shows a text, and selectedValue keeps the matching key.
 * SelectWheelListener updates the choice when a scroll settles, and SelectConfirmListener applies
 * the current item and closes the popup. validate and putValue both read selectedValue, and no
 * activity result is used.
 */
package com.melmevex.gwifi.formupload.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

public class SelectFormView extends BaseFormView {
	private String name;
	private String label;
	private String defaultKey;
	private ImageView lineView;
	private HashMap<String, Object> options;
	ArrayList<String> values = new ArrayList<String>();
	ArrayList<String> keys = new ArrayList<String>();
	private String requiredFlag;
	private String pattern;
	private TextView nameView;
	TextView valueView;
	private String spareTag;
	private int type;
	/**
	 * Holds the chosen option key. initView replaces the initial "" with defaultKey.
	 */
	String selectedValue = "";
	private LayoutInflater inflater;
	PopupWindow popupWindow;
	private boolean hideLine;
	private Activity activity;

	public SelectFormView(Activity context, String label, String name,
			String defaultKey, Object object, String requiredFlag,
			String pattern, int type, boolean hideLine) {
		super(context);
		this.activity = context;
		this.label = label;
		this.name = name;
		this.defaultKey = defaultKey;
		this.options = JsonUtil.fromJson(object.toString(), HashMap.class);
		this.requiredFlag = requiredFlag;
		this.pattern = pattern;
		this.type = type;
		this.hideLine = hideLine;
		initView();
	}

	/**
	 * Makes a field with no options and with null label and defaultKey. activity stays null unless
	 * context is an Activity, and showPopup needs it.
	 */
	public SelectFormView(Context context) {
		super(context);
		if (context instanceof Activity) {
			this.activity = (Activity) context;
		}
		this.options = new HashMap<String, Object>();
		initView();
	}

	private void initView() {
		inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.select_form_view, null);
		nameView = (TextView) view.findViewById(R.id.name);
		valueView = (TextView) view.findViewById(R.id.value);
		nameView.setText(label);
		valueView.setOnClickListener(new SelectOpenPopupListener(this));
		Set<Map.Entry<String, Object>> entryseSet = options.entrySet();
		for (java.util.Iterator<Map.Entry<String, Object>> it = entryseSet
				.iterator(); it.hasNext();) {
			Map.Entry<String, Object> e = it.next();
			values.add((String) e.getValue());
			keys.add(e.getKey());
		}
		// The default text is shown only for a key present in options, yet selectedValue is
		// assigned defaultKey either way.
		if (options.get(defaultKey) != null) {
			valueView.setText(options.get(defaultKey).toString());
		}
		lineView = (ImageView) view.findViewById(R.id.line);
		if (hideLine) {
			lineView.setVisibility(View.GONE);
		}
		this.selectedValue = defaultKey;
		android.widget.LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.addView(view, params);
	}

	/**
	 * Assigned after super() and before the constructor body runs, so showPopup always finds it
	 * set.
	 */
	private OnWheelScrollListener wheelListener = new SelectWheelListener(this);

	/**
	 * The popup is created lazily on the first call and then reused; each later call hides it if
	 * it is visible and shows it again if it is not. The adapter captures values when the popup is
	 * created.
	 */
	final void showPopup() {
		if (popupWindow == null) {
			View view = activity.getLayoutInflater().inflate(R.layout.pop_menu_third,
					null);
			final TextView acknowledgeView = (TextView) view
					.findViewById(R.id.text);
			final WheelView typeWheelView = (WheelView) view
					.findViewById(R.id.wheelView);
			typeWheelView.setAdapter(new ArrayWheelAdapter(values));
			typeWheelView.setCyclic(false);
			typeWheelView.addScrollingListener(wheelListener);
			acknowledgeView.setOnClickListener(new SelectConfirmListener(this,
					typeWheelView));
			// Passing true makes the popup focusable, so it receives input while open.
			popupWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// 设置点击窗口外边窗口消失
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			// 设置以后加入到当前view所在window中
			popupWindow.showAtLocation((View) findViewById(R.id.line),
					Gravity.BOTTOM, 0, 0);
		} else {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.showAtLocation((View) findViewById(R.id.line),
						Gravity.BOTTOM, 0, 0);
			}
		}
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public Object getValue() {
		return selectedValue;
	}

	@Override
	public boolean validate() {
		// Flag "0" accepts "" or any key where pattern finds a match; any other flag rejects ""
		// with an empty-field toast and then needs a match. A failed match falls through to the
		// invalid-value toast; with pattern "\\d", key "k2" passes and "k" fails.
		if (this.requiredFlag.equals("0")) {

			if (selectedValue.equals("")
					|| Pattern.compile(pattern).matcher(selectedValue).find()) {
				return true;
			}
		} else {
			if (selectedValue.equals("")) {
				String text = label + "不能为空";
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
				return false;
			}
			if (Pattern.compile(pattern).matcher(selectedValue).find()) {
				return true;
			}
		}
		String text = label + "不符合规范";
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
		return false;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void putValue(HashMap<String, Object> map) {
		// Puts the key, not the displayed text, under the field name.
		map.put(getName(), getValue());
	}

	@Override
	public ActivityResultCallback getResultCallback() {
		return null;
	}

}
