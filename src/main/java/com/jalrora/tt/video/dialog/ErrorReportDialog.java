/*
 * Shows a list of problem descriptions taken from a string array. It sends the chosen one as an
 * error report, together with the album, video order and source code given at construction.
 * Choosing an item first passes the click to any outside listener. It then builds the request,
 * starts a background thread to send it, closes the dialog and shows a success message. The cancel
 * button only closes the dialog.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.ErrorreportReq;
import com.jalrora.tt.video.task.ErrorReportThread;

public class ErrorReportDialog extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener{
    private ListView listView;
    private ErrorReportAdapter adapter;
    private Context context;
    private String albumId,videoOrder,sourceCode;
    private AdapterView.OnItemClickListener itemClickListener;
    public ErrorReportDialog(Context context, String albumId, String videoOrder, String sourceCode) {
        super(context, R.style.select_vsource_dialog);
        this.context = context;
        this.albumId = albumId;
        this.videoOrder = videoOrder;
        this.sourceCode = sourceCode;
        adapter = new ErrorReportAdapter();
        // The items must be set before initViews attaches the adapter, since getCount reads their
        // length.
        adapter.items = this.context.getResources().getStringArray(R.array.errorreports);
        initViews();
    }
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }
    private void initViews() {
        this.setTitle(R.string.select_errorreport);
        // setContentView runs in the constructor, so the list and the cancel button can be found
        // at once, before show.
        this.setContentView(R.layout.dailog_errorreprt);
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
        if(itemClickListener != null) {
            itemClickListener.onItemClick(parent,view,position,id);
        }
        // position indexes the same array the adapter shows, so it picks the text the user tapped.
        String content = adapter.items[position];
        ErrorreportReq req = new ErrorreportReq();
        RequestParamFiller.fillCommonParams(req);
        req.setAlbumid(albumId);
        req.setSourcecode(sourceCode);
        req.setContent(content);
        req.setVideoorder(videoOrder);
        // The report is sent off the UI thread. The toast appears at once and does not wait for
        // the outcome.
        new ErrorReportThread(req).start();
        this.dismiss();
        Toast.makeText(context,R.string.errorreport_success,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
    }
    /**
     * Lists the report texts, one row per array entry, with the position as the row id.
     */
    private class ErrorReportAdapter extends BaseAdapter {
        private String[] items;
        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String item = (String) getItem(position);
            // A recycled row is reused, and only its text is reset.
            if(convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.dailog_errorreport_item,parent,false);
            }
            TextView textView = (TextView)convertView.findViewById(R.id.text);
            textView.setText(item);
            return convertView;
        }
    }
}
