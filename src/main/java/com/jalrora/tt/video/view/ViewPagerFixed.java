package com.jalrora.tt.video.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerFixed extends ViewPager {

    /**
     * Instantiates a new view pager.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new view pager.
     * 
     * @param context
     *            the context
     */
    public ViewPagerFixed(Context context) {
        super(context);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.view.ViewPager#onTouchEvent(android.view.
     * MotionEvent)
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        }
        catch(IllegalArgumentException e) {
        	e.printStackTrace();
        	return false;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.view.ViewPager#onInterceptTouchEvent(android.
     * view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        }
        catch(IllegalArgumentException e) {
        	e.printStackTrace();
        	return false;
        }
    }
}
