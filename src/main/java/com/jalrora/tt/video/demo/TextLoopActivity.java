/*
 * Shows a VerticalTextview that cycles through eight fixed notice strings, each held for 3000 ms
 * with a 300 ms change animation, and toasts the entry the user taps.
 */
package com.jalrora.tt.video.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.player.PlayerController;
import com.jalrora.tt.video.view.VerticalTextview;

import java.util.ArrayList;
import java.util.List;

public class TextLoopActivity  extends Activity implements PlayerController.FullScreenListener {

	VerticalTextview textView;
	@Override
	protected void onCreate (Bundle savedInstanceState){
		setContentView(R.layout.test_loop);
		super.onCreate(savedInstanceState);

		textView = (VerticalTextview) findViewById(R.id.textview);

		// Final so the click listener can read it; the position passed to onTextClick is used
		// directly as an index into this list.
		final ArrayList<String> list = new ArrayList<String>();
		list.add("公告1");
		list.add("公告2");
		list.add("公告3");
		list.add("公告4");
		list.add("公告5");
		list.add("公告6");
		list.add("公告7");
		list.add("公告8");

		textView.setTextList(list);
		// 0xffff0000 is opaque red in ARGB.
		textView.setTextStyle(14, 5, 0xffff0000);
		textView.setTextStillTime(3000);
		textView.setAnimTime(300);
		textView.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
			@Override
			public void onTextClick(int position) {
				Toast.makeText(
						getApplicationContext(),
						"点击了 : " + list.get(position), Toast.LENGTH_SHORT)
						.show();
			}
		});

	}
	@Override
	public void onFullScreenToggle(boolean isFullScreen) {

	}
}
