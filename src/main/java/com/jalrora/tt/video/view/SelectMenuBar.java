/*
 * Menu bar that keeps one selected child, tracked by selectedIndex with -1 meaning none, and keeps
 * selection, focus and clicks in step. Focus reaching a child, or a click on it, selects that
 * child and scrolls it into view inside a HorizontalScrollView parent. Only a click that changes
 * the selection also notifies the OnMenuSelectedListener. Once an adapter is set, any change to
 * its data rebuilds every menu from the adapter and reapplies defaultSelect.
 */
package com.jalrora.tt.video.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ListAdapter;

public class SelectMenuBar extends MenuBar implements View.OnFocusChangeListener {
	
	private int selectedIndex = -1;
	private OnMenuSelectedListener menuListener;
	
	//***************************************************************Adapter*********************************************************************//
	
	private ListAdapter adapter;
	private AdapterObserver dataObserver;
	/**
	 * Index selected after each rebuild; a negative value leaves the rebuilt bar unselected.
	 */
	private int defaultSelect= 0;
	
	public SelectMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		dataObserver = new AdapterObserver();
		setOnFocusChangeListener(this);
	}
	
	public void clearSelection(){
		if(selectedIndex > -1){
			getMenuAt(selectedIndex).setSelected(false);
			selectedIndex = -1;
		}
		// The listener hears -1 and null on every call, even when nothing was selected.
		if(menuListener!=null){
			menuListener.onMenuSelected(-1, null);
		}
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// Every added child, including adapter-built ones, reports focus to this bar, which is how
		// focus moves the selection.
		child.setOnFocusChangeListener(this);
	}
	
	@Override
	public void childDrawableStateChanged(View child) {
		if (getMenuCount() > 0 && child == getMenuAt(selectedIndex)) {
			invalidate();
		}

		super.childDrawableStateChanged(child);
	}

	public void setCurrentMenu(int currentMenu) {
		// Out-of-range indices are ignored and keep the current selection.
		if (currentMenu < 0 || currentMenu >= getChildCount()) {
			return;
		}
		if(selectedIndex > -1){
			getMenuAt(selectedIndex).setSelected(false);
		}
		selectedIndex = currentMenu;
		getMenuAt(selectedIndex).setSelected(true);
		selectedIndex = currentMenu;
		scrollToSelected();
	}

	/**
	 * Compares window coordinates and scrolls by the overshoot: with the parent at 0..400 and the
	 * menu at 350..450, right exceeds 400 by 50, so the view scrolls by 50.
	 */
	public void scrollToSelected(){
		ViewParent parent = getParent();
		if(parent instanceof HorizontalScrollView){
			HorizontalScrollView view = (HorizontalScrollView)parent;
			int[] parentLocation = new int[2];
			view.getLocationInWindow(parentLocation);
			int parentLeft = parentLocation[0];
			int parentRight = parentLeft + view.getWidth();
			
			int[] location = new int[2];
			getMenuAt(selectedIndex).getLocationInWindow(location);
			int left = location[0];
			int right = left + getMenuAt(selectedIndex).getWidth();
			if(left<parentLeft){
				view.scrollBy(left - parentLeft, 0);
			}else if(right>parentRight){
				view.scrollBy(right - parentRight, 0);
			}
		}
	}
	
	public void setOnMenuSelected(OnMenuSelectedListener listener) {
		this.menuListener = listener;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(v==this && hasFocus && getMenuCount()>0 && selectedIndex > -1){
			// Focus given to the bar itself is passed to the selected menu, if there is one.
			getMenuAt(selectedIndex).requestFocus();
		}else {
			// Focus landing on a menu selects it through setCurrentMenu, which does not notify
			// menuListener.
			if(hasFocus){
				int count = getMenuCount();
				for(int i=0;i<count;i++){
					if(getMenuAt(i)==v){
						setCurrentMenu(i);
						break;
					}
				}
			}
		}
		
	}

	public static interface OnMenuSelectedListener {

		void onMenuSelected(int pos, View child);

	}
	
	@Override
	protected void setChildClickListener(View v) {
		// The position is fixed as the last index at the time of the call, so the child is taken
		// to be the most recently added menu.
		v.setOnClickListener(new MenuClickListener(getMenuCount() - 1));
	}
	
	private class MenuClickListener implements OnClickListener {
		private final int position;
		
		private MenuClickListener(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			if(onMenuClickListener!=null){
				onMenuClickListener.onMenuClick(position, getMenuAt(position));
			}
			// The click listener hears every click, but the selection listener hears only a change
			// of selection.
			if(position!=selectedIndex) {
				setCurrentMenu(position);
				if(menuListener!=null){
					menuListener.onMenuSelected(position, getMenuAt(position));
				}
			}
		}
	}
	
	/*****************************************************Adapter*************************************************************************/
	
	private void rebuildMenus(){
		removeAllViews();
		removeAllViewsInLayout();
		// Selection is reset before the new children are added, so setCurrentMenu has no old menu
		// to deselect.
		selectedIndex = -1;
		for(int i=0;i<adapter.getCount();i++){
			// convertView is always null, so each rebuild inflates new views.
			View itemView = adapter.getView(i, null, this);
			addView(itemView);
		}
		
		if(defaultSelect >= 0) {
			setCurrentMenu(defaultSelect);
		}
	}
	
	private class AdapterObserver extends DataSetObserver{

		@Override
		public void onChanged() {
			super.onChanged();
			rebuildMenus();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
			rebuildMenus();
		}
	}
	
	public void setAdapter(ListAdapter newAdapter){
		// Each call moves the observer from the old adapter to the new one.
		if(adapter != null){
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = newAdapter;
		adapter.registerDataSetObserver(dataObserver);
		rebuildMenus();
	}

	public int getDefaultSelect() {
		return defaultSelect;
	}

	public void setDefaultSelect(int defaultSelect) {
		this.defaultSelect = defaultSelect;
	}

}
