/*
 * Lists the locally stored play history and reopens an entry when it is tapped. onCreate loads the
 * first page of records from PlayerRecordDao into the records list. The inner adapter reads that
 * list for its count, items and row views. A tap uses the same list by position to fire a view
 * intent for the record's saved path.
 */
package com.jalrora.tt.video.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.db.dao.PlayerRecordDao;
import com.jalrora.tt.video.entity.PlayerRecord;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看历史：本地播放记录，点击继续观看
 */
public class LookHistoryActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Starts as an empty list so the adapter and the click handler work even when the DAO returns
     * null.
     */
    private List<PlayerRecord> records = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_look_history);
        super.onCreate(savedInstanceState);
        findViewById(R.id.back).setOnClickListener(this);
        // Only page 0 is requested; nothing here loads further pages.
        List<PlayerRecord> page = new PlayerRecordDao(this).queryPage(0);
        if (page != null) {
            records = page;
        }
        ListView listView = (ListView) findViewById(R.id.listview);
        // With zero records, the no_lookhistory view is shown in place of the list.
        listView.setEmptyView(findViewById(R.id.no_lookhistory));
        listView.setAdapter(new HistoryAdapter());
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes records directly; the saved path is parsed as a Uri, and the system
        // picks the activity that handles it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(records.get(position).getPath())));
    }

    private class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when ListView offers no recycled view; attachToRoot is false
            // because the ListView attaches the row itself.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.activity_look_history_item, parent, false);
            }
            PlayerRecord record = records.get(position);
            ((TextView) convertView.findViewById(R.id.text)).setText(record.getTitle());
            ImageLoader.getInstance().displayImage(record.getHorPic(), (ImageView) convertView.findViewById(R.id.icon));
            return convertView;
        }
    }
}
