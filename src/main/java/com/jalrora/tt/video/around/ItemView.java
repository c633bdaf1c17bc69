/*
 * Base row for the detail list. getView inflates getLayoutId only when no view is passed in, calls
 * initViews for that new view, points itemView at the view in use and then calls bindView on every
 * pass. The default bindView fills title, play count, actors and description from AlbumDetail. The
 * two toggle views flip expanded and notify the adapter, whose refresh calls getView again so
 * bindData reapplies the collapsed or open state.
 */
package com.jalrora.tt.video.around;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.entity.AlbumDetail;

public class ItemView implements View.OnClickListener,DetailItem{
    /**
     * true hides layout_player and shows ic_back_arrow_copy; false shows it with the up icon.
     */
    private boolean expanded = true;
	protected Activity activity;
	/**
	 * The view from the latest getView; findViewById searches it, so lookups always hit the view
	 * bound last.
	 */
	protected View itemView;
	private BaseAdapter adapter;
	private AlbumDetail detail;
	private ViewGroup layoutPlayer;
	private ImageView summaryIcon;

	public ItemView(Activity activity, AlbumDetail detail,BaseAdapter adapter) {
		this.activity = activity;
		this.detail = detail;
		this.adapter = adapter;
	}

	public ItemView(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getViewType() {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			itemView = activity.getLayoutInflater().inflate(getLayoutId(), parent, false);
			convertView = itemView;
			// Runs only for new views, so subclasses find child views here once per inflation.
			initViews();
		} else {
			itemView = convertView;
		}
		bindView(itemView);
		return convertView;
	}

    public void refresh() {
    }

	protected int getLayoutId() {
		return R.layout.jjjj;
	}

	public void bindView(View view) {
		bindData();
	}

	public void initViews() {
	}

	protected void bindData() {
		TextView titleView = (TextView) findViewById(R.id.tv_play_name);
		TextView playNumView = (TextView) findViewById(R.id.tv_count_comment);
		TextView actorsView = (TextView)findViewById(R.id.tv_players);
		TextView descriView = (TextView)findViewById(R.id.descri);
		View actorsDivider = findViewById(R.id.shuline);

		titleView.setText(detail.getTitle());
		playNumView.setText(detail.getPlayNum());
		// Null or empty actors clears the text and hides the divider with INVISIBLE, which keeps
		// its space.
		if (!TextUtils.isEmpty(detail.getMactor())) {
			actorsView.setText(detail.getMactor());
			actorsDivider.setVisibility(View.VISIBLE);
		} else {
			actorsView.setText("");
			actorsDivider.setVisibility(View.INVISIBLE);
		}

		descriView.setText(detail.getDescri());

		findViewById(R.id.dexpend1).setOnClickListener(this);
		findViewById(R.id.dexpend2).setOnClickListener(this);
		layoutPlayer = (ViewGroup)findViewById(R.id.layout_player);
		summaryIcon = (ImageView)findViewById(R.id.iv_summary);
		if (expanded) {

			layoutPlayer.setVisibility(View.GONE);
			summaryIcon.setImageResource(R.drawable.ic_back_arrow_copy);
		} else {
			layoutPlayer.setVisibility( View.VISIBLE);
			summaryIcon.setImageResource(R.drawable.ic_back_arrow_copy_up);
		}
	}

	/**
	 * Valid only after getView has set itemView; calling it earlier throws a
	 * NullPointerException.
	 */
	public View findViewById(int id) {
		return itemView.findViewById(id);
	}

	@Override
	public void onClick(View v) {
		if(expanded){
			expanded = false;
		}else{
			expanded = true;
		}
		adapter.notifyDataSetChanged();
	}

    public void release() {
    }
}
