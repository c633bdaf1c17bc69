/*
 * Renders one home-list row (view type 5) with two albums side by side, each with a cropped
 * picture, title, subtitle and optional bottom label, and opens the tapped album's click URI as a
 * view intent. getView refills every field and reattaches the click listeners on each call, so a
 * recycled row always shows this card's pair and acts for it. onClick tells the halves apart by
 * the id of the tapped group.
 */
package com.jalrora.tt.video.fragment.cell;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrora.tt.video.MainApplication;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.entity.Album;

/**
 * 一个栏目中有两个子项
 */
public class DoubleCard implements View.OnClickListener, HomeCard {
    private Activity activity;
    private Album leftAlbum;//类型5,(2个)横向卡片(一行两个视频)
    private Album rightAlbum;
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();

    public DoubleCard(Activity activity, Album leftAlbum, Album rightAlbum) {
        this.activity = activity;
        this.leftAlbum = leftAlbum;
        this.rightAlbum = rightAlbum;
    }

    @Override
    public int getViewType() {
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(MainApplication.getInstance()).inflate(R.layout.first_double_view_item, parent, false);
        }
        ImageView pic1 = (ImageView) convertView.findViewById(R.id.pic1);
        ImageView pic2 = (ImageView) convertView.findViewById(R.id.pic2);
        // Glide shows the placeholder until each horizontal picture arrives, keeps the original
        // downloaded data in its disk cache and crops the picture to fill the image view.
        Glide.with(activity)
                .load(leftAlbum.getHorPic())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop()
                .placeholder(R.drawable.first_defaut_s)
                .into(pic1);
        Glide.with(activity)
                .load(rightAlbum.getHorPic())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop()
                .placeholder(R.drawable.first_defaut_s)
                .into(pic2);
        // text11 and text21 take the titles; the same two variables are then pointed at text12 and
        // text22 for the left and right subtitles.
        TextView textView11 = (TextView) convertView.findViewById(R.id.text11);
        TextView textView12 = (TextView) convertView.findViewById(R.id.text21);
        textView11.setText(leftAlbum.getTitle());
        textView12.setText(rightAlbum.getTitle());
        textView11 = (TextView) convertView.findViewById(R.id.text12);
        textView12 = (TextView) convertView.findViewById(R.id.text22);
        textView11.setText(leftAlbum.getSubtitle());
        textView12.setText(rightAlbum.getSubtitle());
        TextView picTextView = (TextView) convertView.findViewById(R.id.text_pic1);
        // Visibility is set on both branches, so a recycled row never keeps a label from an album
        // that had one.
        if (TextUtils.isEmpty(leftAlbum.getBottomLabel())) {
            picTextView.setVisibility(View.GONE);
        } else {
            picTextView.setText(leftAlbum.getBottomLabel());
            picTextView.setVisibility(View.VISIBLE);
        }
        picTextView = (TextView) convertView.findViewById(R.id.text_pic2);
        if (TextUtils.isEmpty(rightAlbum.getBottomLabel())) {
            picTextView.setVisibility(View.GONE);
        } else {
            picTextView.setText(rightAlbum.getBottomLabel());
            picTextView.setVisibility(View.VISIBLE);
        }
        // Both halves share this card as listener, so a row recycled from another card sends its
        // taps to the pair now shown.
        View group1 = convertView.findViewById(R.id.layout1);
        group1.setOnClickListener(this);
        group1 = convertView.findViewById(R.id.layout2);
        group1.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // A tap on any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.layout1:
                openAlbum(leftAlbum);
                break;
            case R.id.layout2:
                openAlbum(rightAlbum);
                break;
        }
    }

    private void openAlbum(Album album) {
        if (album != null) {
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(album.getClickuri()));
            activity.startActivity(in);
        }
    }
}
