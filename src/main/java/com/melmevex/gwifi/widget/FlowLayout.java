/*
 * Places children one after another along lines. A new line starts when the next child would pass
 * the available length or when its params ask for a break; lines run horizontally or vertically
 * per the orientation attribute. All positioning is decided in onMeasure, which measures each
 * visible child, computes its top-left corner and stores it in the child's FlowLayoutParams.
 * onLayout only copies those stored corners, so it depends on a measure pass having run first.
 * Spacing after a child comes from its own params when set there, otherwise from the layout
 * defaults. The layout-params overrides give added children FlowLayoutParams, which the casts in
 * measure, layout and debug drawing rely on.
 */
package com.melmevex.gwifi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melmevex.gwifi.R;

public class FlowLayout extends ViewGroup {

    public static final int HORIZONTAL = 0;

    public static final int VERTICAL = 1;

    private int horizontalSpacing = 0;

    private int verticalSpacing = 0;

    /**
     * HORIZONTAL or VERTICAL; any other attribute value falls into the else branches and is
     * handled as vertical.
     */
    private int orientation = HORIZONTAL;

    private boolean debugDraw = false;

    public FlowLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Both limits exclude padding. lineLimit ends up as the space available along a line, and
        // lineMode as the measure mode on that axis.
        int lineLimit = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int lineMode = MeasureSpec.getMode(heightMeasureSpec);

        // lines run along the width when horizontal, along the height when vertical
        if (orientation == HORIZONTAL) {
            lineMode = modeWidth;
        } else {
            lineLimit = sizeHeight;
        }

        // lineLength is the running end of the current line, including the spacing after its last
        // child. prevLinePosition is where the current line starts across lines.
        // lineThicknessWithSpacing is the current line's thickest child plus its spacing, used to
        // step to the next line.
        int lineThicknessWithSpacing = 0;
        int lineThickness = 0;
        int lineLength = 0;
        int prevLinePosition = 0;
        int controlMaxLength = 0;
        int childCount = getChildCount();
        int controlMaxThickness = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() != GONE) {
                FlowLayoutParams params = (FlowLayoutParams) child.getLayoutParams();

                // Each child is measured against the whole parent spec less padding, not against
                // the space left on its line.
                child.measure(
                        getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), params.width),
                        getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), params.height));

                int spacingLength = horizontalSpacingOf(params);
                int spacingThickness = verticalSpacingOf(params);

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                int childLength;
                int childThickness;
                if (orientation == HORIZONTAL) {
                    childLength = childWidth;
                    childThickness = childHeight;
                } else {
                    childLength = childHeight;
                    childThickness = childWidth;
                    // In vertical mode the line runs downward, so vertical spacing separates
                    // children within a line and horizontal spacing separates lines.
                    int swap = spacingThickness;
                    spacingThickness = spacingLength;
                    spacingLength = swap;
                }

                // Example, horizontal, lineLimit 300, spacing 10 across and 8 between lines,
                // children 120 by 40: the first ends at 120 (lineLength 130) and the second at 250
                // (lineLength 260). The third would end at 380 > 300, so it wraps:
                // prevLinePosition becomes 48, childEnd 120, lineLength 130, and it is placed at
                // padding-left, padding-top + 48.
                int childEnd = lineLength + childLength;
                lineLength = childEnd + spacingLength;

                int newLineThickness;
                // Under UNSPECIFIED on the line axis, only breakAfter wraps. For the very first
                // child lineThicknessWithSpacing is still 0, so wrapping it adds no empty line.
                if (params.breakAfter || (lineMode != MeasureSpec.UNSPECIFIED && childEnd > lineLimit)) {
                    // start a new line with this child
                    lineThickness = childThickness;
                    newLineThickness = childThickness + spacingThickness;
                    lineLength = spacingLength + childLength;
                    prevLinePosition += lineThicknessWithSpacing;
                    childEnd = childLength;
                } else {
                    newLineThickness = lineThicknessWithSpacing;
                }

                // After a wrap this becomes the new child's thickness plus spacing; otherwise it
                // keeps the line's maximum.
                lineThicknessWithSpacing = Math.max(newLineThickness, spacingThickness + childThickness);
                // Thickness without trailing spacing, used for the measured size of the last line.
                lineThickness = Math.max(lineThickness, childThickness);

                int posX;
                int posY;
                if (orientation == HORIZONTAL) {
                    // childEnd - childLength is the child's leading edge along the line, and the
                    // line offset gives the other coordinate. Both include padding, so they are
                    // ready for child.layout in this view's coordinates.
                    posX = getPaddingLeft() + childEnd - childLength;
                    posY = getPaddingTop() + prevLinePosition;
                } else {
                    posX = getPaddingLeft() + prevLinePosition;
                    posY = getPaddingTop() + childEnd - childHeight;
                }

                params.setPosition(posX, posY);

                // controlMaxLength keeps the longest line end without its trailing spacing.
                // controlMaxThickness is overwritten per child, so it ends as the last line's
                // start plus that line's thickness.
                controlMaxLength = Math.max(controlMaxLength, childEnd);
                controlMaxThickness = prevLinePosition + lineThickness;
            }
        }

        int controlLength;
        int controlThickness;
        // Content extent plus padding on each axis; in vertical mode the length runs along the
        // height.
        if (orientation == HORIZONTAL) {
            controlLength = getPaddingLeft() + getPaddingRight() + controlMaxLength;
            controlThickness = controlMaxThickness + (getPaddingBottom() + getPaddingTop());
        } else {
            controlLength = getPaddingBottom() + getPaddingTop() + controlMaxLength;
            controlThickness = controlMaxThickness + (getPaddingLeft() + getPaddingRight());
        }

        // resolveSize returns the content size under UNSPECIFIED, the spec size under EXACTLY, and
        // the smaller of the two under AT_MOST.
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(
                    resolveSize(controlLength, widthMeasureSpec),
                    resolveSize(controlThickness, heightMeasureSpec));
        } else {
            setMeasuredDimension(
                    resolveSize(controlThickness, widthMeasureSpec),
                    resolveSize(controlLength, heightMeasureSpec));
        }
    }

    /**
     * A per-child value from XML wins over the layout default; NO_SPACING means none was given.
     */
    private int verticalSpacingOf(FlowLayoutParams params) {
        return params.hasVerticalSpacing() ? params.verticalSpacing : verticalSpacing;
    }

    private int horizontalSpacingOf(FlowLayoutParams params) {
        return params.hasHorizontalSpacing() ? params.horizontalSpacing : horizontalSpacing;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            FlowLayoutParams params = (FlowLayoutParams) child.getLayoutParams();

            // The l, t, r, b arguments are unused because the stored positions are already
            // relative to this view.
            child.layout(
                    params.posX,
                    params.posY,
                    params.posX + child.getMeasuredWidth(),
                    params.posY + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Marks are drawn after the child so they appear on top of it.
        boolean more = super.drawChild(canvas, child, drawingTime);
        drawDebugMarks(canvas, child);
        return more;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for other params makes ViewGroup convert them through
        // generateLayoutParams(LayoutParams) when a child is added, so the FlowLayoutParams casts
        // hold.
        return p instanceof FlowLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return newDefaultLayoutParams();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return newLayoutParams(attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams lp) {
        return copyLayoutParams(lp);
    }

    protected FlowLayoutParams newDefaultLayoutParams() {
        return new FlowLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public FlowLayoutParams newLayoutParams(AttributeSet attrs) {
        return new FlowLayoutParams(getContext(), attrs);
    }

    protected FlowLayoutParams copyLayoutParams(LayoutParams lp) {
        return new FlowLayoutParams(lp);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Styleable indexes 1 to 4 are horizontal spacing, vertical spacing, orientation and the
        // debug flag. recycle runs in finally even if a read throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        try {
            horizontalSpacing = a.getDimensionPixelSize(1, 0);
            verticalSpacing = a.getDimensionPixelSize(2, 0);
            orientation = a.getInteger(3, HORIZONTAL);
            debugDraw = a.getBoolean(4, false);
        } finally {
            a.recycle();
        }
    }

    private void drawDebugMarks(Canvas canvas, View child) {
        // Yellow arrows show per-child spacing and green ones the layout default, drawn from the
        // child's right edge and bottom edge. A red tick marks the leading edge of a child with
        // breakAfter, where its line starts. New Paint objects are created for each child on each
        // draw.
        if (debugDraw) {
            Paint yellow = createPaint(Color.YELLOW);
            Paint green = createPaint(Color.GREEN);
            Paint red = createPaint(Color.RED);

            FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();

            // NO_SPACING is -1, so an unset per-child value fails this test and falls back to the
            // layout default.
            if (lp.horizontalSpacing > 0) {
                float x = child.getRight();
                float y = child.getTop() + (child.getHeight() / 2f);
                canvas.drawLine(x, y, x + lp.horizontalSpacing, y, yellow);
                canvas.drawLine(x + lp.horizontalSpacing - 4f, y - 4f, x + lp.horizontalSpacing, y, yellow);
                canvas.drawLine(x + lp.horizontalSpacing - 4f, y + 4f, x + lp.horizontalSpacing, y, yellow);
            } else if (horizontalSpacing > 0) {
                float x = child.getRight();
                float y = child.getTop() + (child.getHeight() / 2f);
                canvas.drawLine(x, y, x + horizontalSpacing, y, green);
                canvas.drawLine(x + horizontalSpacing - 4f, y - 4f, x + horizontalSpacing, y, green);
                canvas.drawLine(x + horizontalSpacing - 4f, y + 4f, x + horizontalSpacing, y, green);
            }

            if (lp.verticalSpacing > 0) {
                float x = child.getLeft() + (child.getWidth() / 2f);
                float y = child.getBottom();
                canvas.drawLine(x, y, x, y + lp.verticalSpacing, yellow);
                canvas.drawLine(x - 4f, y + lp.verticalSpacing - 4f, x, y + lp.verticalSpacing, yellow);
                canvas.drawLine(x + 4f, y + lp.verticalSpacing - 4f, x, y + lp.verticalSpacing, yellow);
            } else if (verticalSpacing > 0) {
                float x = child.getLeft() + (child.getWidth() / 2f);
                float y = child.getBottom();
                canvas.drawLine(x, y, x, y + verticalSpacing, green);
                canvas.drawLine(x - 4f, y + verticalSpacing - 4f, x, y + verticalSpacing, green);
                canvas.drawLine(x + 4f, y + verticalSpacing - 4f, x, y + verticalSpacing, green);
            }

            if (lp.breakAfter) {
                if (orientation == HORIZONTAL) {
                    float x = child.getLeft();
                    float y = child.getTop() + (child.getHeight() / 2f);
                    canvas.drawLine(x, y - 6f, x, y + 6f, red);
                } else {
                    float x = child.getLeft() + (child.getWidth() / 2f);
                    float y = child.getTop();
                    canvas.drawLine(x - 6f, y, x + 6f, y, red);
                }
            }
        }
    }

    private Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(2f);
        return paint;
    }

    public static class FlowLayoutParams extends LayoutParams {

        /**
         * Marks a spacing as not set in XML; getDimensionPixelSize returns it as the default when
         * the attribute is absent.
         */
        private static int NO_SPACING = -1;

        /**
         * Top-left corner written by onMeasure and read by onLayout, in this layout's coordinates
         * with padding included.
         */
        private int posX;

        private int posY;

        private int horizontalSpacing = NO_SPACING;

        private int verticalSpacing = NO_SPACING;

        private boolean breakAfter = false;

        public FlowLayoutParams(int width, int height) {
            super(width, height);
        }

        public FlowLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            readAttributes(context, attrs);
        }

        /**
         * Only the base width and height are carried over; spacing stays unset and breakAfter
         * false.
         */
        public FlowLayoutParams(LayoutParams lp) {
            super(lp);
        }

        public boolean hasHorizontalSpacing() {
            return horizontalSpacing != NO_SPACING;
        }

        public boolean hasVerticalSpacing() {
            return verticalSpacing != NO_SPACING;
        }

        public void setPosition(int x, int y) {
            posX = x;
            posY = y;
        }

        private void readAttributes(Context context, AttributeSet attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout_LayoutParams);
            try {
                horizontalSpacing = a.getDimensionPixelSize(1, NO_SPACING);
                verticalSpacing = a.getDimensionPixelSize(2, NO_SPACING);
                // Index 0 is the break flag; indexes 1 and 2 are the per-child spacings.
                breakAfter = a.getBoolean(0, false);
            } finally {
                a.recycle();
            }
        }
    }
}
