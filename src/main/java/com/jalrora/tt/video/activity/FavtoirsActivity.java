/*
 * Lists the user's favourite albums page by page from the server in a pull-to-refresh list, opens
 * an album's URI on tap, and has an edit mode for checking albums and deleting them in one
 * request. pageNo is shared by loading and deleting: pull-down and a successful delete reset it to
 * 1, which makes the next LoadTask clear the list, and each non-empty page advances it. Edit mode
 * changes what a tap does, shows check icons through the adapter and disables refreshing, while
 * deleteButton's tag carries the checked count that deleteSelected tests. loadTask and deleteTask
 * are non-null while running, so each has at most one request in flight.
 */
package com.jalrora.tt.video.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.Album;
import com.jalrora.tt.video.entity.BaseResp;
import com.jalrora.tt.video.entity.CollectAlbum;
import com.jalrora.tt.video.entity.CollectReq;
import com.jalrora.tt.video.entity.GetcollectReq;
import com.jalrora.tt.video.entity.GetcollectResp;
import com.jalrora.tt.video.utils.StringUtils;
import com.jalrora.tt.video.view.VerticalTextview;

import java.util.ArrayList;
import java.util.List;

public class FavtoirsActivity extends NetworkStateActivity implements View.OnClickListener, AdapterView
		.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, VerticalTextview.OnItemClickListener {

	private TextView selectAllButton;//添加全选按钮
	private TextView deleteButton, editButton;
	private AlbumAdapter adapter = new AlbumAdapter();
	private PullToRefreshListView listView;
	/**
	 * The next page to request, starting at 1; it advances only when a page returns albums.
	 */
	private int pageNo = 1;
	private LoadTask loadTask;
	private boolean editMode;
	// 制定图片显示属性
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.cacheOnDisk(true)
			.build();
	private RelativeLayout noFavoritesView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_favtoirs);
		super.onCreate(savedInstanceState);
		initNetworkViews();
		initViews();
	}

	private void initViews() {
		noFavoritesView = (RelativeLayout) findViewById(R.id.not_favtoirs_result);
		noFavoritesView.setVisibility(View.GONE);
		selectAllButton = (TextView) findViewById(R.id.select_all);
		selectAllButton.setOnClickListener(this);
		editButton = (TextView) findViewById(R.id.edit);
		editButton.setOnClickListener(this);
		editButton.setVisibility(View.GONE);
		deleteButton = (TextView) findViewById(R.id.delete);
		deleteButton.setVisibility(View.GONE);
		deleteButton.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
		// page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		loadData();
	}

	private void loadData() {
		// Offline with albums already listed, they stay shown; the no-network view covers only an
		// empty list.
		if (isNetworkAvailable()) {
			if (loadTask == null) {
				loadTask = new LoadTask();
				loadTask.execute();
			}
		}
		else {
			if (adapter.albums == null || adapter.albums.size() == 0) {
				showNoNetwork();
			}
		}
	}

	@Override
	protected void onRetry() {
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.select_all:
				if (editMode) {  //全选
					// Only sets checks; nothing here clears them.
					for (CollectAlbum album : adapter.albums) {
						album.setChecked(true);
					}
					adapter.notifyDataSetChanged();
					updateSelectedCount();
				}
				break;
			case R.id.edit:
				// The edit toggle does nothing while the list is empty.
				if (!adapter.albums.isEmpty()) {
					if (!editMode) {
						editButton.setText(R.string.cancel);
						enterEditMode();
					} else {
						editButton.setText(R.string.edit);
						exitEditMode();
					}
				}
				break;
			case R.id.delete:
				deleteSelected();
				break;
		}
	}

	private void deleteSelected() {
		// The tag is null after exitEditMode and otherwise holds the count from
		// updateSelectedCount; a count of zero sends no request.
		if (deleteButton.getTag() == null || ((int) deleteButton.getTag()) <= 0) {
			return;
		}
		if (deleteTask == null) {
			deleteTask = new DeleteTask();
			deleteTask.execute();
		}
	}

	private void updateSelectedCount() {
		int checked = 0;
		for (CollectAlbum album : adapter.albums) {
			// Adds one for each checked album: three albums with two checked give 2, and the
			// button shows the delete label followed by (2).
			checked = album.isChecked() ? ++checked : checked;
		}
		deleteButton.setTag(checked);
		deleteButton.setText(String.format("%s(%s)", getString(R.string.delete), checked));
	}

	private void enterEditMode() {
		editMode = true;
		selectAllButton.setVisibility(View.VISIBLE);
		findViewById(R.id.back).setVisibility(View.GONE);
		deleteButton.setVisibility(View.VISIBLE);
		/*
	 	* 设置为不能刷新
	 	* */
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter.notifyDataSetChanged();
		updateSelectedCount();

	}

	private void exitEditMode() {
		editMode = false;
		selectAllButton.setVisibility(View.GONE);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.GONE);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter.notifyDataSetChanged();
		updateSelectedCount();
		// Set after updateSelectedCount has written a count, so the tag ends null and
		// deleteSelected ignores presses until edit mode is entered again.
		deleteButton.setTag(null);
		editButton.setText(R.string.edit);
		// INVISIBLE keeps the button's space in the layout while hiding it once the last album is
		// gone.
		if (adapter.albums.isEmpty()) {
			editButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position counts the pull-to-refresh header row, so one is subtracted: tapping
		// position 1 uses albums.get(0).
		CollectAlbum album = (CollectAlbum) adapter.getItem(position - 1);
		if (editMode) {
			if (album.isChecked()) {
				album.setChecked(false);
			} else {
				album.setChecked(true);
			}
			adapter.notifyDataSetChanged();
			updateSelectedCount();
		} else {
			openAlbum(album);
		}
	}

	@Override
	public void onTextClick(int position) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Resetting to 1 makes the next successful load clear the list before adding the first
		// page.
		pageNo = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Reuses pageNo, which already points past the last page that returned albums.
		loadData();
	}

	private class AlbumAdapter extends BaseAdapter {

		private List<CollectAlbum> albums = new ArrayList<>();

		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public Object getItem(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CollectAlbum album = (CollectAlbum) getItem(position);
			// Rows are recycled, so every field, including the check icon's visibility, is set
			// again on each call.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.activity_favtoirs_item, parent, false);
			}
			ImageView checkIcon = (ImageView) convertView.findViewById(R.id.checkbox);
			TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
			TextView tvPlayCount = (TextView) convertView.findViewById(R.id.tv_play_count);
			ImageView ivIcon = (ImageView) convertView.findViewById(R.id.icon);
			tvTitle.setText(album.getTitle());
			tvPlayCount.setText(album.getPlayNum());
			if (editMode) {
				checkIcon.setVisibility(View.VISIBLE);
				if (album.isChecked()) {
					checkIcon.setImageResource(R.drawable.favtoris_check);
				} else {
					checkIcon.setImageResource(R.drawable.favtoris_no_check);
				}
			} else {
				checkIcon.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(album.getHorPic(), ivIcon, imageOptions);
			return convertView;
		}
	}

	private class LoadTask extends AsyncTask<Void, Void, GetcollectResp> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading view appears only for an empty list, so paging keeps the current rows
			// visible.
			if (adapter.albums == null || adapter.albums.size() == 0) {
				showLoading();
			}
		}

		@Override
		protected GetcollectResp doInBackground(Void... voids) {
			GetcollectReq req = new GetcollectReq();
			RequestParamFiller.fillCommonParams(req);
			req.setPageNo(pageNo);
			return new FilmApi().getCollect(req);
		}

		@Override
		protected void onPostExecute(GetcollectResp getcollectResp) {
			super.onPostExecute(getcollectResp);
			if (getcollectResp.getRetcode() == 0) {
				// The list is cleared only after a successful reply, so a failed refresh keeps the
				// old rows.
				if (pageNo == 1) {
					adapter.albums.clear();
				}
				List<CollectAlbum> albumlist = getcollectResp.getData().getAlbumlist();
				if (albumlist != null && albumlist.size() > 0) {
					adapter.albums.addAll(getcollectResp.getData().getAlbumlist());
					adapter.notifyDataSetChanged();
					// An empty page leaves pageNo unchanged, so pulling up again asks for the same
					// page.
					pageNo++;
				}
				if (adapter.albums == null || adapter.albums.size() == 0) {
					showEmpty();
					editButton.setVisibility(View.GONE);
					// Besides showEmpty, the content area is hidden and the no-favourites view is
					// shown.
					contentLayout.setVisibility(View.GONE);
					noFavoritesView.setVisibility(View.VISIBLE);
				} else {
					showContent();
					editButton.setVisibility(View.VISIBLE);
					noFavoritesView.setVisibility(View.GONE);
				}
			} else {
				// A failed load on an empty list also shows the no-favourites view, not a network
				// error.
				if (adapter.albums == null || adapter.albums.size() == 0) {
					showEmpty();
					editButton.setVisibility(View.INVISIBLE);
					contentLayout.setVisibility(View.GONE);
					noFavoritesView.setVisibility(View.VISIBLE);
				} else {
					showContent();
					noFavoritesView.setVisibility(View.GONE);
				}
			}
			// Ends the pull indicator whatever the outcome.
			listView.onRefreshComplete();
			loadTask = null;
		}
	}

	/**
	 * Non-null while a delete request runs; deleteSelected starts none while it is set.
	 */
	private DeleteTask deleteTask;

	private class DeleteTask extends AsyncTask<Void, Void, BaseResp> {
		// The rows as they stood when the delete was asked for; a page load may change the list meanwhile.
		private final List<CollectAlbum> albums = new ArrayList<>(adapter.albums);

		@Override
		protected BaseResp doInBackground(Void... voids) {
			CollectReq req = new CollectReq();
			RequestParamFiller.fillCommonParams(req);
			List<String> ids = new ArrayList<>();
			for (CollectAlbum album : albums) {
				// Only checked albums are sent, joined with commas (for example a,b), in a single
				// collect call with action 0.
				if (album.isChecked()) {
					ids.add(album.getId());
				}
			}
			req.setAlbumId(StringUtils.join(ids, ","));
			req.setAction(0);
			return new FilmApi().collect(req);
		}

		@Override
		protected void onPostExecute(BaseResp baseResp) {
			super.onPostExecute(baseResp);
			if (baseResp.getRetcode() == 0) {
				Toast.makeText(getApplication(), R.string.delete_ok, Toast.LENGTH_SHORT).show();
				// On success, edit mode ends and the list reloads from page 1 so the removed
				// albums disappear; on failure the checks and edit mode stay.
				exitEditMode();
				pageNo = 1;
				loadData();
			} else {
				Toast.makeText(getApplication(), R.string.delete_fail, Toast.LENGTH_SHORT).show();
			}
			deleteTask = null;
		}
	}

	private void openAlbum(Album album) {
		if (album != null) {
			// The album's click URI is opened with ACTION_VIEW, handing it to whichever activity
			// handles that URI.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(album.getClickuri())));
		}
	}
}
