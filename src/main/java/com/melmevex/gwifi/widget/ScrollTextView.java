/*
 * Draws its own vertical ticker instead of the usual TextView text. Each entry of texts is drawn
 * with the matching subTexts entry below it and moves up scrollStep pixels every frameDelay ms. It
 * pauses restartDelay ms at the vertical centre, and once both lines have left the top, the next
 * entry starts from the bottom edge, wrapping to the first. texts and subTexts must be set with
 * equal sizes, and setColors must supply an entry at each index. startScroll starts the motion by
 * triggering onDraw, which reschedules itself.
 */
package com.melmevex.gwifi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.util.TextFormatUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScrollTextView extends TextView {

	private List<String> texts, subTexts;
	private List<String> textColors;
	/**
	 * Baseline of the main line; kept a multiple of scrollStep so the equality checks in onDraw
	 * can match.
	 */
	private int yPos = 0;
	private int frameDelay;
	private int restartDelay;
	private Paint mainPaint, subPaint;
	private int currentIndex = 0;
	private String currentText;
	private String fullText;
	private String currentSubText;
	/**
	 * Cleared during the centre pause so onDraw stops rescheduling frames until the timer sets it
	 * again.
	 */
	private boolean readyToScroll = true;
	private TimerTask timerTask;
	private Timer timer;
	private Rect mainBounds;
	private Rect subBounds;
	private boolean running = false;
	private int scrollStep = 3;

	private int lineSpacing = 20;

	public boolean isRunning() {
		return running;
	}

	public void setTexts(List<String> texts) {
		this.texts = texts;
	}

	public void setSubTexts(List<String> texts) {
		this.subTexts = texts;
	}

	public void setRestartDelay(int msDelay) {
		this.restartDelay = msDelay;
	}

	public void setFrameDelay(int msDelay) {
		this.frameDelay = msDelay;
	}

	public void setMainColor(int color) {
		mainPaint.setColor(color);
	}

	public ScrollTextView(Context context) {
		this(context, null);
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		frameDelay = 10;
		restartDelay = 1500;
		currentIndex = 0;
		mainPaint = new Paint();
		mainPaint.setAntiAlias(true);
		mainPaint.setDither(true);
		mainPaint.setTextSize(dpToPx(14));
		mainPaint.setColor(getResources().getColor(R.color.black));
		subPaint = new Paint();
		subPaint.setAntiAlias(true);
		subPaint.setDither(true);
		subPaint.setTextSize(dpToPx(12));
		subPaint.setColor(getResources().getColor(R.color.black));
	}

	public void startScroll() {
		running = true;
		invalidate();

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Nothing is drawn, and no frame is scheduled, when the lists are empty or differ in size.
		if (texts == null || texts.size() <= 0
				|| texts.size() != subTexts.size()) {
			return;
		}
		
		currentText = texts.get(currentIndex);
		fullText = currentText;
		float width = getPaint().measureText(texts.get(currentIndex));
		String subText = texts.get(currentIndex);
		// Truncation uses the average character width of the TextView's own paint: 300 px for 30
		// characters gives 10 px each, so a 200 px view keeps 20 - 3 = 17 characters plus "...".
		if (width>getMeasuredWidth()) {
			
			float para = width/subText.length();
			int lengths = (int) (getMeasuredWidth() / para);
			subText = texts.get(currentIndex).substring(0, lengths-3);
			currentText = subText+"...";
		}
		

		this.currentSubText = subTexts.get(currentIndex);

		// A null or empty colour falls back to black, and this runs every frame, overriding
		// setMainColor.
		String color = textColors.get(currentIndex);
		if (!TextFormatUtil.isNullOrEmpty(color)) {
			mainPaint.setColor(Color.parseColor(color));
		}else {
			mainPaint.setColor(getResources().getColor(R.color.black));
		}

		mainBounds = new Rect();
		subBounds = new Rect();
		mainPaint.getTextBounds(currentText, 0, currentText.length(),
				mainBounds);
		subPaint.getTextBounds(currentSubText, 0, currentSubText.length(),
				subBounds);

		// The yPos at which both lines are above the top edge: the main line's descent, the sub
		// line's height and the spacing are all taken off 0.
		int totalTextBottom = 0 - mainBounds.bottom - subBounds.bottom
				+ subBounds.top - lineSpacing;

		// The new baseline is the height minus the negative ascent, so the main line starts just
		// below the bottom edge.
		if (yPos == snapToStep(totalTextBottom)) {
			yPos = snapToStep(getMeasuredHeight() - mainBounds.top);
			currentIndex++;
		}

		canvas.drawText(currentText, 0, currentText.length(), 10, yPos,
				mainPaint);
		canvas.drawText(currentSubText, 0, currentSubText.length(), 10, yPos
				+ mainBounds.bottom - subBounds.top + lineSpacing, subPaint);

		// pause at the vertical centre before scrolling on
		int halfwayPoint = (getMeasuredHeight() / 2)
				- (mainBounds.bottom + mainBounds.top + subBounds.bottom
						- subBounds.top + lineSpacing) / 2;
		// Clearing readyToScroll stops the reschedule below; the timer redraws after restartDelay.
		// yPos is still decremented this frame, so the redrawn frame is past the centre and does
		// not pause again.
		if (yPos == snapToStep(halfwayPoint) && running) {
			readyToScroll = false;
			timer = new Timer();
			timerTask = new TimerTask() {

				@Override
				public void run() {
					postInvalidate();
					readyToScroll = true;
				}
			};

			timer.schedule(timerTask, restartDelay);
		}
		if (running)
			yPos -= scrollStep;
		// Wraps back to the first entry after the last one has scrolled out.
		if (currentIndex == texts.size()) {
			currentIndex = 0;

		}
		if (readyToScroll && running) {
			postInvalidateDelayed(frameDelay);
		}

	}

	public void stopScroll() {
		running = false;
		if (timer != null)
			timer.cancel();
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (mainBounds != null) {
			// Parks the current entry at the centre position used for the pause; mainBounds is
			// null until the first draw.
			int halfwayPoint = (getMeasuredHeight() / 2)
					- (mainBounds.bottom + mainBounds.top + subBounds.bottom
							- subBounds.top + lineSpacing) / 2;
			yPos = snapToStep(halfwayPoint);
		}

	}

	/**
	 * Java's remainder keeps the sign, so this rounds toward zero: -47 becomes -45 and 47 becomes
	 * 45 with a step of 3.
	 */
	private int snapToStep(int number) {
		int remainder = number % scrollStep;
		return number - remainder;
	}

	public int dpToPx(int i) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating to round: 14 dp at density 1.5 gives 21.5, stored as 21.
		return (int) ((i * density) + 0.5f);
	}

	public String getFullText() {
		return fullText;
	}

	public void setColors(List<String> textColors) {
		this.textColors = textColors;
	}

}
