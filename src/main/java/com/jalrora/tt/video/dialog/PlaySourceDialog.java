/*
 * Lets the user pick a video source from a list that shows each source's name and icon, with a
 * check mark on the one currently selected. The constructor copies the sources into the adapter
 * and builds the views. A tap is handed to the outside listener, which gets the list position, and
 * then the dialog closes. The cancel button just closes it.
 */
package com.jalrora.tt.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.entity.PlaySource;

import java.util.ArrayList;
import java.util.List;

public class PlaySourceDialog extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener{
    private ListView listView;
    private PlaySourceAdapter adapter = new PlaySourceAdapter();
    /**
     * Icons are cached on disk, so reopening the dialog does not need to download them again.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
    /**
     * -1 matches no row, so no check mark is shown.
     */
    private int selectedIndex = -1;
    private Context context;
    private AdapterView.OnItemClickListener itemClickListener;
    public PlaySourceDialog(Context context,List<PlaySource> sources,int selectedIndex) {
        super(context, R.style.select_vsource_dialog);
        this.context = context;
        // The items are copied, so later changes to the caller's list do not show in the dialog.
        adapter.sources.clear();
        adapter.sources.addAll(sources);
        this.selectedIndex = selectedIndex;
        initViews();
    }
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }
    private void initViews() {
        this.setTitle(R.string.select_v_source);
        this.setContentView(R.layout.dailog_select_video_source);
        listView = (ListView)this.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        this.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener the tap does nothing and the dialog stays open.
        if(itemClickListener != null) {
            itemClickListener.onItemClick(parent,view,position,id);
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
    }
    private class PlaySourceAdapter extends BaseAdapter {
        private List<PlaySource> sources = new ArrayList<>();
        @Override
        public int getCount() {
            return sources.size();
        }

        @Override
        public Object getItem(int position) {
            return sources.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id and matches the index the listener receives.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PlaySource item = (PlaySource) getItem(position);
            if(convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.dailog_select_video_source_item,parent,false);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            TextView text = (TextView) convertView.findViewById(R.id.text);
            ImageView right = (ImageView) convertView.findViewById(R.id.right);
            text.setText(item.getSourcename());
            // The icon loads asynchronously into the row's image view.
            ImageLoader.getInstance().displayImage(item.getSourceicon(),icon,imageOptions);
            // Both branches set the visibility because a recycled row may still show the mark from
            // another position.
            if(position == selectedIndex) {
                right.setVisibility(View.VISIBLE);
            }else {
                right.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
