/*
 * Shows a paged, pull-to-refresh list of messages of one type, fetched from the server page by
 * page by MessageLoadTask. pageNo is the shared paging state: a pull-down resets it to 1, so the
 * next result replaces the list, and each non-empty page advances it so a pull-up asks for the
 * next one. A non-null loadTask marks a load in flight; handleResult clears it and ends the
 * refresh animation. Tapping a row opens the message's click URI with an ACTION_VIEW intent.
 */
package com.jalrora.tt.video.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.GetmessagesReq;
import com.jalrora.tt.video.entity.GetmessagesResp;
import com.jalrora.tt.video.entity.Message;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements
		AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2 {
	static final String TAG = "MessageFragment";
	private PullToRefreshListView listView;
	private MessageAdapter adapter = new MessageAdapter() ;
	private MessageLoadTask loadTask;
	/**
	 * Next page to request, starting at 1.
	 */
	private int pageNo = 1;
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).build();
    private RelativeLayout emptyView;
    private String messageType;
    /**
     * The message type is also kept in the arguments bundle, so initData restores it if the system
     * recreates the fragment.
     */
    public static MessageFragment newInstance(String messageType){
        Bundle b = new Bundle();
		MessageFragment fragment = new MessageFragment();
        fragment.setArguments(b);
        b.putString("messagetype", messageType);
        fragment.messageType = messageType;
        return fragment;
    }

	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
	protected int getLayoutId() {
        return R.layout.fragment_message;
	}

    @Override
    protected void initData() {
        messageType = getArguments().getString("messagetype");
        listView = (PullToRefreshListView) findView(R.id.listview);
        listView.setAdapter(adapter);
        // Pulling down reloads from page one; pulling up fetches the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        emptyView = (RelativeLayout) findView(R.id.not_msg_result);
        loadMessages();
    }
    /**
     * When a load is already running the call does nothing; that load ends the refresh. When the
     * network is down the refresh ends and the no-network view is shown only if the list is empty.
     */
    private void loadMessages(){
        if (loadTask == null && isNetworkAvailable()) {
            loadTask = new MessageLoadTask();
            loadTask.execute();
        } else if (loadTask == null) {
            listView.onRefreshComplete();
            if(adapter.messages == null || adapter.messages.size() == 0){
                showNoNetworkLayout();
            }
        }
    }
	private class MessageLoadTask extends AsyncTask<Void, Void, GetmessagesResp> {

		/**
		 * The system calls this to perform work in a worker thread and delivers
		 * it the parameters given to AsyncTask.execute()
		 */
		protected GetmessagesResp doInBackground(Void... params) {
            GetmessagesReq req = new GetmessagesReq();
            RequestParamFiller.fillCommonParams(req);
            // Page number and message type are sent along with the common request fields.
            req.setPageNo(pageNo);
            req.setMessagetype(messageType);
			FilmApi api = new FilmApi();
			return api.getMessages(req);
		}

        protected void onPreExecute() {
            super.onPreExecute();
            // The loading view appears only while the list is empty, not during a refresh or a
            // next-page load.
            if(adapter.messages == null || adapter.messages.size() == 0){
                showLoading();
            }
        }

		/**
		 * The system calls this to perform work in the UI thread and delivers
		 * the result from doInBackground()
		 */
		protected void onPostExecute(GetmessagesResp result) {
            handleResult(result);
		}

        protected void handleResult(GetmessagesResp result){
            super.onPostExecute(result);
            if (result.getRetcode() == 0) {
                // Page one replaces the list; an empty first page shows the empty view and
                // disables both pull gestures.
                if (pageNo == 1) {
                    adapter.messages.clear();
                    if (result.getData().getList().size() == 0) {
                        MessageFragment.this.showEmptyView();
                        contentLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }else{
                        hideAllStates();
                    }
                }
                adapter.messages.addAll(result.getData().getList());
                // The page number advances only when the page had items, e.g. after pages 1 and 2
                // with items pageNo is 3, and an empty page 3 leaves it at 3 so a later pull-up
                // asks for page 3 again.
                if (result.getData().getList().size() > 0) {
                    pageNo++;
                }
                adapter.notifyDataSetChanged();
            } else {
                // On failure the empty view appears only when nothing is listed; otherwise the
                // current messages stay.
                if(adapter.messages == null || adapter.messages.size() == 0){
                    MessageFragment.this.showEmptyView();
                    contentLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    hideAllStates();
                }
            }
            // Ends the pull animation and frees loadTask so the next pull or retry can start a
            // load.
            listView.onRefreshComplete();
            loadTask = null;
        }


    }
	/**
	 * Holds the loaded messages, starting empty; rows are indexed by position and the row id is
	 * the position itself.
	 */
	private class MessageAdapter extends BaseAdapter{
		private List<Message> messages  = new ArrayList<Message>() ;
		
		@Override
		public int getCount() {
			return messages.size() ;
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position) ;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused; a new one is inflated only when none is given.
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_message_item, parent, false) ;
			}
			Message item = (Message) getItem(position);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.pic);
			TextView txtTitle = (TextView) convertView.findViewById(R.id.text);
			TextView txtDate = (TextView) convertView.findViewById(R.id.time);

			txtTitle.setText(item.getTitle());
			txtDate.setText(item.getMessagetime());
			// ImageLoader fetches the picture URL into the row's image view with the disk-caching
			// options above.
			ImageLoader.getInstance().displayImage(item.getPic(), imageView, imageOptions);
			return convertView;
		}
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Resetting to page one before loading makes the result replace the list instead of adding
		// to it.
		pageNo = 1;
        loadMessages();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadMessages();
	}

	private void openUri(String uri){
		// A message without a click URI does nothing when tapped.
		if(uri != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			getActivity().startActivity(intent);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position counts the pull-to-refresh header row, so the first message arrives
		// as position 1 and maps to index 0.
		Message msg = (Message) adapter.getItem(position - 1);
		openUri(msg.getClickuri());
	}

    @Override
    protected void retryLoad() {
        // Uses the same path as a pull, so it does nothing while a load is running.
        loadMessages();
    }

}
