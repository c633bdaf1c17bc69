/*
 * Contract every home-list card meets: a view-type number and a row view.
 */
package com.jalrora.tt.video.fragment.cell;

import android.view.View;
import android.view.ViewGroup;

public interface HomeCard {
    // 卡片的视图类型
    int getViewType();

    View getView(int position, View convertView, ViewGroup parent);
}
