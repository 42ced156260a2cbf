/*
 * Toolbar with three title TextViews, left, main and right, which it looks up by id once its
 * layout is inflated. The setters show a title and set its text, colour, icon or click listener.
 * They depend on onFinishInflate having found those views among the toolbar's inflated children.
 */
package com.melmevex.edu.functionModule.main.circle.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melmevex.edu.R;

public class ZlToolBar extends Toolbar {

	private TextView leftTitle;
	private TextView mainTitle;
	private TextView rightTitle;

	public ZlToolBar(Context context) {
		this(context, null);
	}

	public ZlToolBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZlToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Runs only when the toolbar is inflated from XML; the three fields stay null if no child
	 * views carry those ids.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		leftTitle = (TextView) findViewById(R.id.txt_left_title);
		mainTitle = (TextView) findViewById(R.id.txt_main_title);
		rightTitle = (TextView) findViewById(R.id.txt_right_title);
	}

	/**
	 * The built-in title is set to a single space so it shows nothing next to the custom main
	 * title.
	 */
	public void setMainTitle(String mainTitle) {
		setTitle(" ");
		this.mainTitle.setVisibility(VISIBLE);
		this.mainTitle.setText(mainTitle);
	}

	public void setMainTitleColor(int titleColor){
		this.mainTitle.setTextColor(titleColor);
	}

	public void setLeftTitle(String leftTitle) {
		this.leftTitle.setVisibility(VISIBLE);
		this.leftTitle.setText(leftTitle);
	}

	public void setLeftTitleColor(int titleColor){
		this.leftTitle.setTextColor(titleColor);
	}
	/**
	 * Bounds come from the drawable's minimum size because setCompoundDrawables draws with the
	 * bounds given; the icon sits left of the left title's text.
	 */
	public void setLeftIcon(int iconResId) {
		Drawable drawable = ContextCompat.getDrawable(getContext(), iconResId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		leftTitle.setCompoundDrawables(drawable, null, null, null);
	}

	public void setLeftClickListener(OnClickListener onClickListener) {
		leftTitle.setOnClickListener(onClickListener);
	}

	public void setRightTitle(String rightTitle) {
		this.rightTitle.setVisibility(VISIBLE);
		this.rightTitle.setText(rightTitle);
	}

	public void setRightTitleColor(int titleColor){
		this.rightTitle.setTextColor(titleColor);
	}
	
	/**
	 * Same as the left icon, but drawn to the right of the right title's text.
	 */
	public void setRightIcon(int iconResId){
		Drawable drawable = ContextCompat.getDrawable(getContext(), iconResId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		rightTitle.setCompoundDrawables(null,null,drawable,null);
	}

	public void setRightClickListener(OnClickListener onClickListener) {
		rightTitle.setOnClickListener(onClickListener);
	}
}
