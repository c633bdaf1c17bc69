/*
 * Shows a row (view type 2) whose VerticalTextview cycles through the album-loop titles. Tapping
 * the text or its container opens the matching loop's click URI.
 */
package com.jalrora.tt.video.fragment.cell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrora.tt.video.MainApplication;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.entity.IndexData;
import com.jalrora.tt.video.view.VerticalTextview;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环播放的文字
 */
public class LoopTextCard implements View.OnClickListener, HomeCard {
    private ArrayList<String> titles = new ArrayList<>();
    private List<IndexData.AlbumLoop> albumLoops;
    private Activity activity;
    private VerticalTextview verticalText;//类型2,,(数组)循坏播放的标题(包含链接),(VerticalTextview)


    public LoopTextCard(Activity activity, List<IndexData.AlbumLoop> albumLoops) {
        this.albumLoops = albumLoops;
        this.activity = activity;
        // titles is built once from albumLoops in the same order, so an index into one is an index
        // into the other, and both click paths rely on this.
        titles.clear();
        for (IndexData.AlbumLoop albumLoop : albumLoops) {
            titles.add(albumLoop.getTitle());
        }

    }

    @Override
    public int getViewType() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(MainApplication.getInstance()).inflate(R.layout.first_loop_text, parent, false);
        }
        // The listener is set on each bind, so a recycled row sends container taps to this card.
        convertView.findViewById(R.id.looperTextViewContainer).setOnClickListener(this);
        // The field keeps the last bound text view so that onClick can ask it for the current
        // index; onClick relies on getView having bound it.
        verticalText = (VerticalTextview) convertView.findViewById(R.id.looperTextView);

        verticalText.setTextList(titles);
        verticalText.setTextStyle(14.0F, 5, Color.argb(0, 51, 51, 51));
        verticalText.setTextStillTime(5000L);
        verticalText.setAnimTime(500L);
        verticalText.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onTextClick(int position) {
                openUri(albumLoops.get(position).getClickuri());
            }
        });
        return convertView;
    }

    private void openUri(String uri) {
        // A null URI is skipped rather than parsed.
        if (uri != null) {
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            activity.startActivity(in);
        }
    }

    @Override
    public void onClick(View v) {
        openUri(albumLoops.get(verticalText.getCurrent()).getClickuri());
    }
}
