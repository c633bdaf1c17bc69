/*
 * Text switcher that cycles through a list of strings, sliding each new line up from below on a
 * timed loop. setTextStyle, setAnimTime and setTextStillTime configure it, and a Handler posts
 * scroll messages to itself to advance currentIndex. Attaching the view to a window starts the
 * loop and detaching it stops the loop. A click on the shown line reports that line's index in the
 * list.
 */
package com.jalrora.tt.video.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jalrora.tt.video.R;

import java.util.ArrayList;

public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory{  
	  
	private float textSize=16;  
	private int textPadding=5;  
    private int textColor=Color.BLACK; 
	private ArrayList<String> texts;  

    private int currentIndex = -1;
	private static final int MSG_SCROLL = 0;
	private static final int MSG_STOP = 1;
	private Handler  handler;
	private Context context;
	private OnItemClickListener itemClickListener;
	private boolean factoryBound = false;

    public VerticalTextview(Context context, AttributeSet attrs) {  
        super(context,attrs);
		this.context = context;
        texts = new ArrayList<>();
    }
	/**
	 * These values are read in makeView, so they apply only if set before setAnimTime binds the
	 * factory.
	 */
	public void setTextStyle(float size, int padding,int color){  
		textSize = size;
		textPadding = padding;
		textColor = color;
	}  
	public VerticalTextview(Context context) {
		this(context, null);
		this.context = context;
	}

	public void setAnimTime(long animTime) {
		// The factory is bound only once, since a ViewSwitcher holds just two child views.
		if(!factoryBound) {
			setFactory(this);
			factoryBound = true;
		}

		// 动画时间设置
		TranslateAnimation inAnimation = new TranslateAnimation(0.0f, 0.0f, animTime,
				0.0f);
		// animTime also serves as the slide distance in pixels: 300 slides the new line in from
		// 300 px below over 300 ms, and slides the old one out to 300 px above.
		inAnimation.setDuration(animTime);
		inAnimation.setInterpolator(new AccelerateInterpolator());
		TranslateAnimation outAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f,
				-animTime);
		outAnimation.setDuration(animTime);
		outAnimation.setInterpolator(new AccelerateInterpolator());
		setInAnimation(inAnimation);
		setOutAnimation(outAnimation);
	}

	public void setTextStillTime(long time){
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_SCROLL:
						if (texts.size()>0) {
							// The index grows without bound and the modulo wraps it: with 3 texts
							// it shows items 0, 1 and 2, then 3 % 3 = 0.
							currentIndex++;
							setText(texts.get(currentIndex%texts.size()));
						}
						// Reposts even when the list is empty, so the loop keeps running until
						// MSG_STOP removes the pending scroll messages.
						handler.sendEmptyMessageDelayed(MSG_SCROLL, time);
						break;
					case MSG_STOP:
						handler.removeMessages(MSG_SCROLL);
						break;
				}
			}
		};
	}


  
	public void setTextList(ArrayList<String> texts) {
        this.texts.clear();
        this.texts.addAll(texts);
		// Resets to -1 so the next tick shows the first item.
		currentIndex = -1;
    }

	public void startScrolling(){
		// Uses the handler created by setTextStillTime, so that method has to be called first.
		handler.sendEmptyMessage(MSG_SCROLL);
	}

	public void stopScrolling(){
		handler.sendEmptyMessage(MSG_STOP);
	}

	@Override  
    public View makeView() { 

        TextView t=new TextView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		t.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		t.setLayoutParams(lp);
        t.setMaxLines(1);
        t.setPadding(textPadding, textPadding, textPadding, textPadding);
        t.setTextColor(context.getResources().getColor(R.color.album_loop_text));
		t.setTextSize(13, 2);
	   	t.setTextSize(textSize);
		t.setClickable(true);
		t.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks before the first tick, while currentIndex is still -1, are ignored.
				if (itemClickListener!=null && texts.size()>0 && currentIndex!=-1) {
					itemClickListener.onTextClick(currentIndex%texts.size());

				}
			}
		});

		return t;  
    }

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public int getCurrent(){
		return currentIndex%texts.size();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startScrolling();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopScrolling();
	}
	public interface OnItemClickListener {

		public void onTextClick(int position);

	}

}
