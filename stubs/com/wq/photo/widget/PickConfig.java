// Stand-in for the com.wq.photo photo picker's PickConfig: build() opens the stand-in picker
// (PhotoPickActivity) over the images in the device's Pictures folder; the chosen paths come back
// to the activity under "data" on request 10607. Camera, crop and colours other than the bar's are
// not offered.
package com.wq.photo.widget;

import android.app.Activity;
import android.content.Intent;

import com.yalantis.ucrop.UCrop;

public class PickConfig {
    public static final int MODE_MULTIP_PICK = 2;
    static final int PICK_REQUEST_CODE = 10607;
    static final String EXTRA_MAX = "max_pick_size";
    static final String EXTRA_BAR_COLOR = "action_bar_color";

    public static class Builder {
        private final Activity activity;
        private int maxPickSize = 9;
        private int actionBarColor = 0xff333333;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder maxPickSize(int maxPickSize) {
            this.maxPickSize = maxPickSize;
            return this;
        }

        public Builder isneedcamera(boolean needCamera) {
            return this;
        }

        public Builder spanCount(int spanCount) {
            return this;
        }

        public Builder actionBarcolor(int color) {
            this.actionBarColor = color;
            return this;
        }

        public Builder statusBarcolor(int color) {
            return this;
        }

        public Builder isneedcrop(boolean needCrop) {
            return this;
        }

        public Builder setUropOptions(UCrop.Options options) {
            return this;
        }

        public Builder isSqureCrop(boolean squareCrop) {
            return this;
        }

        public Builder pickMode(int mode) {
            return this;
        }

        public void build() {
            Intent intent = new Intent(activity, PhotoPickActivity.class);
            intent.putExtra(EXTRA_MAX, maxPickSize);
            intent.putExtra(EXTRA_BAR_COLOR, actionBarColor);
            activity.startActivityForResult(intent, PICK_REQUEST_CODE);
        }
    }
}
