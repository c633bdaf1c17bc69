/*
 * Grid that reports the full height of all its rows, so a surrounding scroll container does the
 * scrolling instead of the grid.
 */
package com.jalrora.tt.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不可以上下滚动的自定义Gridview
 */

public class NoScrollGridView extends GridView {
	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, so AT_MOST with it
		// sets no practical height limit.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		//以最大高度测量使所有行展开，并额外加50像素
		super.onMeasure(widthMeasureSpec, expandSpec + 50);
	}
}
