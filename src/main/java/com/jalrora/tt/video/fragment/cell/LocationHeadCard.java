/*
 * Renders a region's header row (view type 3): its name and up to four hot-word tags. Tapping a
 * tag opens that hot word's click URI as a view intent.
 */
package com.jalrora.tt.video.fragment.cell;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrora.tt.video.MainApplication;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.entity.IndexData;

/**
 * 视频栏目上方的头，包含标题和热点标签
 */
public class LocationHeadCard implements View.OnClickListener, HomeCard {
    private Activity activity;
    private IndexData.Location location;//类型3,地域的热点标签,点击跳转关联URL

    public LocationHeadCard(Activity activity, IndexData.Location location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    public int getViewType() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(MainApplication.getInstance()).inflate(R.layout.location_head_item, parent, false);
        }
        TextView titleText = (TextView) convertView.findViewById(R.id.location_head_title_text);
        titleText.setText(location.getName());

        TextView hotText1 = (TextView) convertView.findViewById(R.id.location_head_more_text1);
        TextView hotText2 = (TextView) convertView.findViewById(R.id.location_head_more_text2);
        TextView hotText3 = (TextView) convertView.findViewById(R.id.location_head_more_text3);
        TextView hotText4 = (TextView) convertView.findViewById(R.id.location_head_more_text4);
        // All four tags are hidden first, so a recycled header never shows tags left over from
        // another region; the checks below then reveal one tag per available hot word.
        hotText1.setVisibility(View.GONE);
        hotText2.setVisibility(View.GONE);
        hotText3.setVisibility(View.GONE);
        hotText4.setVisibility(View.GONE);
        if (location.getHotwords() != null) {
            IndexData.HotWord[] hotwords = location.getHotwords();
            // Each check reveals one more slot: two hot words show tags 1 and 2 and keep 3 and 4
            // hidden. Words past the fourth are not shown, and a null array leaves every tag
            // hidden.
            if (hotwords.length > 0) {
                hotText1.setText(hotwords[0].getName());
                hotText1.setVisibility(View.VISIBLE);
                hotText1.setOnClickListener(this);
                // The hot word stored on the tag is what onClick hands to openHotWord.
                hotText1.setTag(hotwords[0]);
            }
            if (hotwords.length > 1) {
                hotText2.setText(hotwords[1].getName());
                hotText2.setVisibility(View.VISIBLE);
                hotText2.setOnClickListener(this);
                hotText2.setTag(hotwords[1]);
            }
            if (hotwords.length > 2) {
                hotText3.setText(hotwords[2].getName());
                hotText3.setVisibility(View.VISIBLE);
                hotText3.setOnClickListener(this);
                hotText3.setTag(hotwords[2]);
            }
            if (hotwords.length > 3) {
                hotText4.setText(hotwords[3].getName());
                hotText4.setVisibility(View.VISIBLE);
                hotText4.setOnClickListener(this);
                hotText4.setTag(hotwords[3]);
            }
        }

        return convertView;
    }

    private void openHotWord(IndexData.HotWord hotWord) {
        if (hotWord != null) {
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(hotWord.getClickuri()));
            activity.startActivity(in);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the four tag views get this listener, and each gets it together with its hot word,
        // so the cast reads the word of the tapped tag.
        openHotWord((IndexData.HotWord) v.getTag());
    }
}
