/*
 * Contract for a detail-list row: build or reuse its view, report its type, refresh, release.
 */
package com.jalrora.tt.video.around;

import android.view.View;
import android.view.ViewGroup;

public interface DetailItem {
    public void refresh();
    public View getView(int position, View convertView, ViewGroup parent);
    public int getViewType();
    public void release();
}
