/*
 * Shows a paged list of circles fetched from FilmApi and returns the one the user taps to the
 * calling activity. QuanZiLoadTask requests page pageNo off the main thread and adds the results
 * to QuanZiAdapter.items, replacing the list when pageNo is 1. Pull-down resets pageNo to 1 and
 * pull-up fetches the next page. Only one load runs at a time, because loadTask stays set until
 * onPostExecute clears it. A tap serialises the chosen CircleInfo to JSON and finishes with
 * RESULT_OK.
 */
package com.jalrora.tt.video.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.CircleInfo;
import com.jalrora.tt.video.entity.QuanZiListReq;
import com.jalrora.tt.video.entity.QuanZiListResp;

import java.util.ArrayList;
import java.util.List;

public class SelectQuanZiActivity extends NetworkStateActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    private QuanZiAdapter adapter = new QuanZiAdapter();
    /**
     * Next page to request, starting at 1. It only grows after a non-empty page, so if page 3
     * comes back empty it stays at 3 and the next pull-up asks for page 3 again.
     */
    private int pageNo = 1;
    private PullToRefreshListView listView;
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .build();
    /**
     * Non-null while a request is in flight. loadData uses it to drop extra pulls, and
     * onPostExecute clears it.
     */
    private QuanZiLoadTask loadTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_selectquanzi);
        super.onCreate(savedInstanceState);
        initNetworkViews();
        initViews();
        loadData();
    }


    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page), which reach the
        // OnRefreshListener2 callbacks below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }


    @Override
    protected void onRetry() {
        loadData();
    }

    private void loadData() {
        // A pull that arrives while a task runs is ignored. An AsyncTask instance cannot be
        // executed twice, so each load creates a new one.
        if (this.loadTask == null) {
            this.loadTask = new QuanZiLoadTask();
            this.loadTask.execute();
        }
    }


    private class QuanZiLoadTask extends AsyncTask<Void, Void, QuanZiListResp> {

        protected void onPreExecute() {
            super.onPreExecute();
            // The full-screen loading state appears only when there are no rows yet; later pages
            // keep the list visible behind the pull indicator.
            if (adapter.items == null || adapter.items.isEmpty()) {
                showLoading();
            }
        }

        protected QuanZiListResp doInBackground(Void... params) {
            QuanZiListReq req = new QuanZiListReq();
            RequestParamFiller.fillCommonParams(req);
            req.setPageNo(pageNo);
            return new FilmApi().quanZiList(req);
        }

        protected void onPostExecute(QuanZiListResp response) {
            super.onPostExecute(response);
            // On success the page replaces the rows when pageNo is 1 and is appended otherwise. On
            // failure the existing rows stay and no error is shown; only an empty list switches to
            // the no-network view, whose retry comes back through onRetry.
            if (response.getRetcode() == 0) {
                if (pageNo == 1) {
                    adapter.items.clear();
                }
                if (response.getData().getList() != null) {
                    adapter.items.addAll(response.getData().getList());
                }
                if (response.getData().getList() != null && !response.getData().getList().isEmpty()) {
                    pageNo++;
                }
                showContent();
            } else if (adapter.items == null || adapter.items.size() == 0) {
                showNoNetwork();
            }
            adapter.notifyDataSetChanged();
            // Cleared before the refresh ends so the next pull can start a new task.
            // onRefreshComplete hides the pull indicator whatever the outcome.
            loadTask = null;
            listView.onRefreshComplete();
        }
    }


    private static final class QuanZiViewHolder {
        ImageView headView;
        TextView titleView;
        TextView descView;
    }

    private class QuanZiAdapter extends BaseAdapter {
        private List<CircleInfo> items = new ArrayList<>();


        public int getCount() {
            return this.items.size();
        }


        public Object getItem(int position) {
            return this.items.get(position);
        }


        public long getItemId(int position) {
            return position;
        }


        public View getView(int position, View convertView, ViewGroup parent) {
            View row;
            QuanZiViewHolder holder;

            // Rows are recycled. A new row caches its child views in a QuanZiViewHolder tag, and a
            // reused row reads them back instead of searching again.
            if (convertView == null) {
                row = getLayoutInflater().inflate(R.layout.activity_selectquanzi_item, parent,
                        false);
                holder = new QuanZiViewHolder();
                holder.headView = (ImageView) row.findViewById(R.id.head);
                holder.titleView = (TextView) row.findViewById(R.id.title);
                holder.descView = (TextView) row.findViewById(R.id.desc);
                row.setTag(holder);
            } else {
                row = convertView;
                holder = (QuanZiViewHolder) convertView.getTag();
            }
            CircleInfo item = this.items.get(position);
            holder.titleView.setText(item.getTitle());
            holder.descView.setText(item.getDescri());
            ImageLoader.getInstance().displayImage(item.getIcon(), holder.headView);
            return row;
        }
    }


    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // list positions are offset by one header row
        CircleInfo info = this.adapter.items.get(position - 1);

        Intent data = new Intent();
        // The circle travels as a JSON string under the key CircleInfo. SendCommentActivity parses
        // it back with the same key when its request code 10001 returns.
        data.putExtra("CircleInfo", JSON.toJSONString(info));
        // The caller checks RESULT_OK before reading the extra.
        setResult(RESULT_OK, data);
        finish();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to 1 before loading makes onPostExecute clear the old rows instead of
        // appending to them.
        this.pageNo = 1;
        loadData();
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Keeps pageNo as advanced by the last non-empty page, so the request fetches the page
        // after it.
        loadData();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                return;
            default:
                return;
        }
    }
}
