package com.jalrora.tt.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.entity.CircleInfo;
import com.jalrora.tt.video.fragment.AlbumDetailFragment;
import com.jalrora.tt.video.view.MenuBar;

import java.util.ArrayList;
import java.util.List;

public class CircleInfoAdapter 	extends BaseAdapter
		implements AdapterView.OnItemClickListener,
				   MenuBar.MenuClickListener {

	private Context context;
	private c_2 displayOptions = new c_2.a()
		.d(true).d();
	private List<CircleInfo> circles = new ArrayList<CircleInfo>();
	private AlbumDetailFragment listener;
	
	public CircleInfoAdapter(Context context, AlbumDetailFragment listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return circles.size();
	}

	@Override
	public Object getItem(int position) {
		return circles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleInfo temp=(CircleInfo)circles.get(position);
		LayoutInflater inflater = LayoutInflater.from(context);
		convertView = inflater.inflate(R.layout.quanzi_menus_item, parent, false);
        ImageView img = (ImageView)convertView.findViewById(R.id.head);
		TextView pic = (TextView)convertView.findViewById(R.id.name);
		d_2.a().a(temp.getIcon(), img, displayOptions);
		pic.setText(temp.getTitle());
        return convertView;
    }

    public List<CircleInfo> getCircles() {
        return circles;
    }

    public void setCircles(List<CircleInfo> circles) {
        this.circles = circles;
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClickItem(int position, View item) {
		CircleInfo circleinfo=(CircleInfo)getItem(position);
		openCircleLink(circleinfo);
	}
	private void openCircleLink(CircleInfo circleinfo) {
		 if(circleinfo != null){
	         Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(circleinfo.getClickuri()));
	         context.startActivity(intent);
	        }
		
	}

}
