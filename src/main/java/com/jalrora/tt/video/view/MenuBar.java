package com.jalrora.tt.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Strip of menus, one child view per menu. Every child added gets its click hook from
 * setChildClickListener, so subclasses can tell which menu was tapped.
 */
public class MenuBar extends LinearLayout {

	/**
	 * Protected so that subclasses' click hooks can report taps; it is null until a listener is
	 * set.
	 */
	protected MenuClickListener onMenuClickListener;

	public MenuBar(Context context, AttributeSet attrs) {
		// Horizontal by default, as LinearLayout; a layout may stack the menus vertically.
		super(context, attrs);
	}

	/**
	 * All forms of addView end here, so the hook runs once for each child, right after it is
	 * added.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// The hook runs after super.addView, so the child is already in place and its index can be
		// found.
		setChildClickListener(child);
	}

	/**
	 * Hook for a child just added; the plain bar leaves its children's clicks alone.
	 */
	protected void setChildClickListener(View child) {
	}

	/**
	 * An index out of range, such as -1 for no selection, gives null.
	 */
	public View getMenuAt(int index) {
		return getChildAt(index);
	}

	public int getMenuCount() {
		return getChildCount();
	}

	public void setOnMenuClickListener(MenuClickListener listener) {
		this.onMenuClickListener = listener;
	}

	public interface MenuClickListener {
		/**
		 * position is the menu's child index in the bar.
		 */
		void onMenuClick(int position, View menu);
	}
}
