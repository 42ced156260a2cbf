/*
 * Vertical index strip drawn beside a ListView. Touching or dragging maps the finger's height to
 * one of its labels and shows that label in a floating header found in the parent by id. It then
 * jumps the list to the matching section of its SectionIndexerAdapter. setListView must be called
 * first and the parent must contain the floating_header view; onDraw sets the slot height that the
 * touch mapping depends on.
 */
package com.melmevex.gwifi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.functions.indexer.SectionIndexerAdapter;
import com.melmevex.gwifi.util.ScreenUtil;

public class Sidebar extends View {
	private TextView floatingHeader;
	private String[] letters;
	private ListView listView;
	private Paint paint;
	
	
	private float sectionHeight;
	private Context context;

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLetters();
	}

	private void initLetters() {
		letters = new String[] { "搜", "A", "B", "C", "D", "E", "F", "G", "H",
				"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
				"U", "V", "W", "X", "Y", "Z", "#" };
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#0080FF"));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(ScreenUtil.dpToPx(context, 10.0F));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float x = (float) getWidth() / 2;
		// Each label gets an equal slot with its baseline at the slot's bottom; a 560 px view with
		// 28 labels gives 20 px slots.
		sectionHeight = (float) getHeight() / letters.length;
		for (int i = letters.length - 1; i > -1; i--) {
			canvas.drawText(letters[i], x, sectionHeight * (i + 1), paint);
		}
	}

	private int indexForY(float y) {
		// Example: y 45 with 20 px slots gives index 2, "B"; drags above or below the strip are
		// clamped to the first or last label.
		int targetIndex = (int) (y / sectionHeight);
		if (targetIndex < 0) {
			return 0;
		} else if (targetIndex > letters.length - 1) {
			return letters.length - 1;
		} else {
			return targetIndex;
		}
	}

	private void updateSection(MotionEvent event) {
		if (null != listView) {
			String str = letters[indexForY(event.getY())];
			floatingHeader.setText(str);
			SectionIndexerAdapter adapter = (SectionIndexerAdapter) listView
					.getAdapter();
			// The cast needs the list's adapter to be a SectionIndexerAdapter returning a String
			// array; sections are searched from last to first, and a label with no matching
			// section leaves the list where it is.
			String[] sections = (String[]) adapter.getSections();
			try {
				for (int i = sections.length - 1; i > -1; i--) {
					if (sections[i].equals(str)) {
						listView.setSelection(adapter.getPositionForSection(i));
						break;
					}
				}
			} catch (Exception e) {
				Log.e("setHeaderTextAndscroll", e.getMessage());
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Looked up on the first down only; the up, move and cancel branches rely on a down
			// having set it.
			if (floatingHeader == null) {
				floatingHeader = (TextView) ((View) getParent())
						.findViewById(R.id.floating_header);
			}
			updateSection(event);
			floatingHeader.setVisibility(VISIBLE);
			setBackgroundResource(R.drawable.sidebar_background_pressed);
			result = true;
			break;
		case MotionEvent.ACTION_UP:
			floatingHeader.setVisibility(INVISIBLE);
			setBackgroundColor(Color.TRANSPARENT);
			result = true;
			break;
		case MotionEvent.ACTION_MOVE:
			updateSection(event);
			result = true;
			break;
			
		case MotionEvent.ACTION_CANCEL:
			floatingHeader.setVisibility(INVISIBLE);
			setBackgroundColor(Color.TRANSPARENT);
			result = true;
			break;
		default:
			result = super.onTouchEvent(event);
		}
		return result;
	}
}
