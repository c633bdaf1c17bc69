/*
 * Renders one full-width album row (view type 4) with a banner picture, title, subtitle and
 * optional bottom label. Tapping the row layout opens the album's click URI as a view intent.
 */
package com.jalrora.tt.video.fragment.cell;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.entity.Album;

/**
 * 一个栏目中有一个栏目项
 */
public class OneCard implements View.OnClickListener, HomeCard {
    private Activity activity;
    private Album album;//类型4,横向卡片(一行一个视频)单个的栏目
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();

    public OneCard(Activity activity, Album album) {
        this.activity = activity;
        this.album = album;

    }

    @Override
    public int getViewType() {
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every field is refilled on each call, so a recycled row shows only this card's album.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.first_one_view_item, parent, false);
        }
        ImageView picView = (ImageView) convertView.findViewById(R.id.pic);

        ImageLoader.getInstance().displayImage(album.getPicBanner(), picView, imageOptions);
        TextView titleText = (TextView) convertView.findViewById(R.id.text1);
        TextView subtitleText = (TextView) convertView.findViewById(R.id.text2);
        titleText.setText(album.getTitle());
        subtitleText.setText(album.getSubtitle());
        TextView picTextView = (TextView) convertView.findViewById(R.id.text_pic);
        // The label is shown or hidden on every bind, so a recycled row does not keep a label from
        // an album that had one.
        if (TextUtils.isEmpty(album.getBottomLabel())) {
            picTextView.setVisibility(View.GONE);
        } else {
            picTextView.setText(album.getBottomLabel());
            picTextView.setVisibility(View.VISIBLE);
        }
        View layout = convertView.findViewById(R.id.layout);
        // Setting the listener on each bind sends a recycled row's taps to this card's album.
        layout.setOnClickListener(this);

        return convertView;
    }


    private void openAlbum(Album album) {
        if (album != null) {
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(album.getClickuri()));
            activity.startActivity(in);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the row layout's id opens the album; any other id does nothing.
        switch (v.getId()) {
            case R.id.layout:
                openAlbum(album);
                break;
        }
    }
}
