/*
 * Draws a standard SeekBar on its side. It swaps width and height during measuring and sizing, and
 * rotates the canvas before the base class draws the horizontal bar.
 */
package com.jalrora.tt.video.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		// After the rotation and translation, a horizontal point (x, y) lands at (y, height - x).
		// So x = 0, the left end of the bar, is drawn at the bottom, and x = height at the top.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		super.onSizeChanged(h, w, oldw, oldh);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
		// The base class measures with the specs swapped and the result is swapped back, so a slot
		// 40 wide and 300 tall is measured as a 300 by 40 horizontal bar.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
	}
}
