/*
 * Describes one icon-and-label menu entry by resource ids and inflates a fresh view for it on each
 * createView call; the layout must contain an ImageView with id icon and a TextView with id text.
 */
package com.jalrora.tt.video.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrora.tt.video.R;

public class IconTextItem {
    
    /**
     * Shared by all instances and taken from the first constructor's context; contexts passed
     * later are not used.
     */
    private static LayoutInflater inflater;
    
    private int viewId;
    private int layoutRes;
    private int iconRes;
    private int textRes;
    
    public IconTextItem(Context context, int viewId, int layoutRes, int iconRes, int textRes) {
        if(inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        this.viewId = viewId;
        this.layoutRes = layoutRes;
        this.iconRes = iconRes;
        this.textRes = textRes;
    }
    
    /**
     * Leaves viewId at 0, which createView then sets as the view's id.
     */
    public IconTextItem(Context context, int layoutRes, int iconRes, int textRes) {
        if(inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        this.layoutRes = layoutRes;
        this.iconRes = iconRes;
        this.textRes = textRes;
    }
    
    public View createView() {
        // No parent is passed, so layout attributes on the layout's root are not applied here.
        View view = inflater.inflate(layoutRes, null);
        view.setId(viewId);
        ((ImageView)view.findViewById(R.id.icon)).setImageResource(iconRes);
        ((TextView)view.findViewById(R.id.text)).setText(textRes);
        return view;
    }
}
