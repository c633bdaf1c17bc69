/*
 * Runs a video search screen: a text box with server-side suggestions, a list of past searches and
 * a ranked list of hot titles, and a paged result list. Typing starts a SearchTipsTask that fills
 * the suggestion dropdown, while Enter, the search buttons, a tapped history or hot entry, or a
 * chosen suggestion all go through doSearch. doSearch starts a SearchResultTask, and pull-down or
 * pull-up on the result list reloads page 1 or loads the next page. At most one task of each kind
 * runs at a time, because each stays referenced in its field until its onPostExecute clears it.
 */
package com.jalrora.tt.video.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.db.dao.SearchRecordDao;
import com.jalrora.tt.video.entity.Album;
import com.jalrora.tt.video.entity.GetSearchRecommendReq;
import com.jalrora.tt.video.entity.GetSearchRecommendResp;
import com.jalrora.tt.video.entity.SearchByKeyWordReq;
import com.jalrora.tt.video.entity.SearchByKeyWordResp;
import com.jalrora.tt.video.entity.SearchRecord;
import com.jalrora.tt.video.entity.SearchTipsReq;
import com.jalrora.tt.video.entity.SearchTipsResp;
import com.jalrora.tt.video.utils.FileStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hot titles come from a cached JSON file first and are then replaced by a RecommendTask fetch,
 * which also rewrites the cache.
 */
public class SearchActivity extends BaseActivity implements TextWatcher, OnClickListener
        , OnKeyListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    private AutoCompleteTextView inputText;
    private LinearLayout searchHistoryLayout;
    private LinearLayout hotSearchLayout;
    private View scrollView;
    /**
     * Set in onResume and cleared in onStop; read by SearchTipsTask.onPreExecute.
     */
    private boolean resumed;
    private View notFoundView;
    private List<SearchRecord> historyRecords = new ArrayList<SearchRecord>();
    private PullToRefreshListView resultListView;
    /**
     * keyword is the trimmed text being searched; lastKeyword is the keyword of the last search
     * that came back with retcode 0, used to tell a new search from a next-page load.
     */
    private String keyword, lastKeyword;
    /**
     * The next result page to request, starting at 1; set back to 1 for a new search and raised
     * after each successful page.
     */
    private int pageNo = 1;
    private ResultAdapter resultAdapter = new ResultAdapter();
    private DisplayImageOptions topIconOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
    private DisplayImageOptions iconOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).showImageForEmptyUri(R.drawable.v_default).build();
    /**
     * Each task field is non-null only while that task runs; the code starts a new task only when
     * the field is null.
     */
    private SearchResultTask searchTask;
    private SearchTipsTask tipsTask;
    private TipAdapter tipAdapter;
    private RecommendTask recommendTask;
    /**
     * A JSON copy of the last hot-title list, kept in the app's private ncache directory so the
     * list shows before the network answers.
     */
    private String hotSearchPath;


    public void setCursorPosition(int pos)
    {
        inputText.setSelection(pos);
    }

    /**
     * pos must be between 1 and the text length, because the character at pos - 1 is the one
     * removed.
     */
    public void deleteCharBefore(int pos)
    {
        inputText.getText().delete(pos - 1,pos);
    }
    public void  clearInput()
    {
        inputText.getText().clear();
    }

    public String getInputText()
    {
        return inputText.getText().toString();
    }

    public int getCursorPosition()
    {
        return inputText.getSelectionStart();
    }
    /**
     * Inserts only when the cursor lies strictly inside the text; a cursor at the end, or -1 with
     * no selection, appends. With "abc" and the cursor at 1, "x" gives "axbc".
     */
    public void insertText(String text)
    {
        int cursor = getCursorPosition();
        if(cursor>=0 && cursor<(getInputText().length()))
        {
            inputText.getEditableText().insert(cursor,text);
        }else
        {
            inputText.append(text);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
        super.onCreate(savedInstanceState);

        tipAdapter = new TipAdapter(this, new String[]{});
        hotSearchPath = this.getDir("ncache", MODE_PRIVATE) + File.separator + "hotSearch.json";

        // An optional "hint" extra pre-fills the search box.
        Bundle bundle = getIntent().getExtras();
        String hint = "";
        if (bundle != null) {
            if (bundle.containsKey("hint")) {
                hint = bundle.getString("hint");
            }
        }

        searchHistoryLayout = (LinearLayout) findViewById(R.id.search_listview);
        hotSearchLayout = (LinearLayout) findViewById(R.id.hot_search_listview);
        localLayout = findViewById(R.id.search_local_layout);

        inputText = (AutoCompleteTextView) findViewById(R.id.input);
        notFoundView = findViewById(R.id.not_search_result);
        notFoundView.setVisibility(View.INVISIBLE);
        inputText.setOnKeyListener(this);
        inputText.setAdapter(tipAdapter);
        inputText.setThreshold(1);
        inputText.setOnItemClickListener(tipAdapter);

        if (!TextUtils.isEmpty(hint)) {
            inputText.setText(hint);
            inputText.setSelection(hint.length());
        }
        // Added after the hint is set, so filling in the hint does not start a suggestion request.
        inputText.addTextChangedListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.clear).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.clear_input).setOnClickListener(this);
        findViewById(R.id.search_icon).setOnClickListener(this);
        scrollView = findViewById(R.id.scrollview);

        refreshHistory();

        resultListView = (PullToRefreshListView) findViewById(R.id.listview);
        resultListView.setAdapter(resultAdapter);
        resultListView.setMode(PullToRefreshBase.Mode.BOTH);
        resultListView.setOnItemClickListener(this);
        resultListView.setOnRefreshListener(this);
        resultListView.setVisibility(View.INVISIBLE);

        // loadHotAlbums can give null when there is no cache yet, so the cached list is shown only
        // if it has entries.
        List<Album> albums = loadHotAlbums();
        if (albums != null && albums.size() > 0) {
            showHotAlbums(albums);
        }
        if (recommendTask == null) {
            recommendTask = new RecommendTask();
            recommendTask.execute();
        }
    }

    private ItemClickListener itemClickListener = new ItemClickListener();
    private View localLayout;

    /**
     * Shared by every history row and hot-title row; the row's tag, set in showHistory or
     * showHotAlbums, holds the SearchRecord or Album to search for.
     */
    private class ItemClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj instanceof SearchRecord) {
                keyword = ((SearchRecord) obj).getContent();
            } else if (obj instanceof Album) {
                keyword = ((Album) obj).getTitle();
            }
            // If the tag is neither type, keyword keeps its previous value.
            inputText.setText("");
            inputText.setText(keyword);
            inputText.setSelection(keyword.length());
            pageNo = 1;

            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            inputText.clearFocus();
            // doSearch reads the keyword again from the input box, so the text set above is what
            // gets searched.
            doSearch();
        }
    }

    /**
     * Saves the trimmed text to the search history each time it starts a search. A call while a
     * search is already running does nothing, and that running task's onPostExecute ends any
     * pull-refresh.
     */
    private void doSearch() {
        keyword = inputText.getEditableText().toString().trim();
        if (searchTask == null && !TextUtils.isEmpty(keyword)) {
            searchTask = new SearchResultTask();
            searchTask.execute();

            SearchRecord record = new SearchRecord();
            record.setContent(this.inputText.getEditableText().toString().trim());
            record.setTime(System.currentTimeMillis());
            SearchRecordDao dao = new SearchRecordDao(getApplicationContext());
            dao.save(record);
        } else if (searchTask == null) {
            // No search runs to end it, so a pull that asked for this one ends here.
            resultListView.onRefreshComplete();
        }
    }

    /**
     * back, search and search_icon need no setup beyond this switch; clear_input and clear reset
     * the view and the stored history.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                doSearch();
                break;
            case R.id.search_icon:
                doSearch();
                break;
            case R.id.clear_input:
                // Going back to the start view: the result and not-found views are hidden and the
                // history and hot section is shown again.
                inputText.setText("");
                pageNo = 1;
                resultListView.setVisibility(View.INVISIBLE);
                notFoundView.setVisibility(View.INVISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                break;
            case R.id.clear:
                SearchRecordDao dao = new SearchRecordDao(this);
                dao.clearAll();
                refreshHistory();
                break;
            default:
                break;
        }

    }

    /**
     * When the DAO has no records, both the history heading (localLayout) and its list are hidden.
     */
    private void refreshHistory() {
        SearchRecordDao dao = new SearchRecordDao(getApplicationContext());
        historyRecords = dao.queryRecent();
        if (historyRecords == null || historyRecords.isEmpty()) {
            localLayout.setVisibility(View.GONE);
            searchHistoryLayout.setVisibility(View.GONE);
        } else {
            localLayout.setVisibility(View.VISIBLE);
            searchHistoryLayout.setVisibility(View.VISIBLE);
            showHistory(historyRecords);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.e("==", "beforeTextChanged");
    }

    /**
     * Sends the whole current text as the tip query. A change made while a tip request is in
     * flight starts no new request.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.e("==", "onTextChanged " + s);
        if (this.tipsTask == null) {
            tipsTask = new SearchTipsTask();
            tipsTask.execute(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.e("==", "afterTextChanged");
    }


    /**
     * Rebuilds the history rows from scratch, one inflated row per record, each tagged with its
     * record for ItemClickListener.
     */
    private void showHistory(List<SearchRecord> lists) {
        searchHistoryLayout.removeAllViews();
        searchHistoryLayout.removeAllViewsInLayout();
        for (int i = 0; i < lists.size(); i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.search_history_item, searchHistoryLayout, false);
            TextView tv = (TextView) item.findViewById(R.id.text);
            tv.setText(lists.get(i).getContent());
            searchHistoryLayout.addView(item);
            item.setOnClickListener(itemClickListener);
            item.setTag(lists.get(i));
        }
    }

    private void saveHotSearch(String albumJson) {
        FileStore.write(hotSearchPath, albumJson);
    }

    /**
     * Reads the JSON written by saveHotSearch back into a list of Album.
     */
    private List<Album> loadHotAlbums() {
        return JSON.parseArray(FileStore.read(hotSearchPath), Album.class);
    }

    /**
     * Ranks are 1-based: the entry at index 0 shows "1".
     */
    private void showHotAlbums(List<Album> lists) {
        hotSearchLayout.removeAllViews();
        hotSearchLayout.removeAllViewsInLayout();
        for (int i = 0; i < lists.size(); i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.search_hot_item, searchHistoryLayout, false);
            TextView tv = (TextView) item.findViewById(R.id.text);
            tv.setText(lists.get(i).getTitle());
            hotSearchLayout.addView(item);
            item.setOnClickListener(itemClickListener);
            item.setTag(lists.get(i));

            TextView rankView = (TextView) item.findViewById(R.id.postion);
            rankView.setText("" + (i + 1));
            // the first three entries are highlighted
            if (i < 3) {
                rankView.setTextColor(getResources().getColor(R.color.title_bar_text));
            } else {
                rankView.setTextColor(getResources().getColor(R.color.myself_text_color));
            }
        }

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Log.e("==", "onKey: keyCode:" + keyCode + " action:" + event.getAction());

        // Only the key-down of Enter is handled; its key-up and every other key fall through to
        // the default handling by returning false.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The page is reset and a search run only when the input method is active, but Enter
            // down is consumed either way.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                pageNo = 1;
                doSearch();
            }
            return true;
        }

        return false;
    }

    /**
     * Hands the album's click URI to whatever activity handles ACTION_VIEW for it.
     */
    private void openAlbum(Album album) {
        if (album != null) {
            Uri uri = Uri.parse(album.getClickuri());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

    /**
     * Holds the shown results; SearchResultTask replaces items on page 1 and appends to them on
     * later pages.
     */
    private class ResultAdapter extends BaseAdapter {
        private List<Album> items;

        public ResultAdapter() {
            items = new ArrayList<Album>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Album album = items.get(position);
            // Rows are recycled, so every field, and the visibility of the optional score, label
            // and top icon, is set again on each call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.search_result_item, parent, false);
            }
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView mactor = (TextView) convertView.findViewById(R.id.mactor);
            TextView playNum = (TextView) convertView.findViewById(R.id.tv_play_count);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            TextView bottomLabel = (TextView) convertView.findViewById(R.id.tv_bottom_lable);
            TextView score = (TextView) convertView.findViewById(R.id.tv_score_search);
            ImageView topicon = (ImageView) convertView.findViewById(R.id.iv_top_right_icon_search);

            title.setText(album.getTitle());
            // Title and actor text have each occurrence of the current keyword coloured.
            highlightKeyword(title);

            mactor.setText(album.getMactor());
            highlightKeyword(mactor);
            playNum.setText(album.getPlayNum());
            ImageLoader.getInstance().displayImage(album.getVerPic(), icon, iconOptions);
            String scoreStr = album.getScore();
            if (TextUtils.isEmpty(scoreStr)) {
                score.setVisibility(View.GONE);
            } else {
                score.setVisibility(View.VISIBLE);
                score.setText(scoreStr);
            }
            String bottomLabelStr = album.getBottomLabel();
            if (TextUtils.isEmpty(bottomLabelStr)) {
                bottomLabel.setVisibility((View.GONE));
            } else {
                bottomLabel.setVisibility(View.VISIBLE);
                bottomLabel.setText(bottomLabelStr);
            }
            String topiconStr = album.getTopicon();
            if (TextUtils.isEmpty(topiconStr)) {
                topicon.setVisibility((View.GONE));
            } else {
                topicon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(topiconStr, topicon, topIconOptions);
            }
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the pull-to-refresh header occupies position 0
        Album album = (Album) resultAdapter.getItem(position - 1);
        openAlbum(album);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pulling down reloads from page 1. Pulling up, in onPullUpToRefresh, loads the next page for the same
        // keyword.
        pageNo = 1;
        doSearch();
    }

    /**
     * pageNo was already advanced by the last successful SearchResultTask, so this asks for the
     * following page of the same keyword.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        doSearch();
    }

    /**
     * Fetches one page of results for a keyword; a page 1 result replaces the list and controls
     * the not-found view, while later pages are appended.
     */
    private class SearchResultTask extends AsyncTask<Void, Void, SearchByKeyWordResp> {
        // The keyword the task was started with and the page it fetches; a search typed while it
        // runs changes neither.
        private final String keyword = SearchActivity.this.keyword;
        private int page;

        @Override
        protected SearchByKeyWordResp doInBackground(Void... params) {
            // A keyword that differs from the last successful one starts again at page 1. Trace:
            // "abc" loads pages 1 and 2, leaving pageNo at 3; a search for "xyz" resets pageNo to
            // 1 here.
            if (lastKeyword != null && !lastKeyword.equals(keyword)) {
                pageNo = 1;
            }
            SearchByKeyWordReq req = new SearchByKeyWordReq();
            RequestParamFiller.fillCommonParams(req);
            req.setKeyword(keyword);
            // The page is kept in the task so onPostExecute knows whether it is replacing or
            // appending.
            page = pageNo;
            req.setPageNo(page);

            FilmApi api = new FilmApi();
            return api.searchByKeyWord(req);
        }

        @Override
        protected void onPostExecute(SearchByKeyWordResp result) {
            super.onPostExecute(result);
            // On a non-zero retcode the list, page number and lastKeyword stay as they were, and
            // only the task field, history and refresh spinner are updated.
            if (result.getRetcode() == 0) {
                if (page == 1) {
                    resultAdapter.items.clear();
                }
                resultAdapter.items.addAll(result.getData().getList());
                if (page == 1) {
                    if (resultListView.getVisibility() != View.VISIBLE) {
                        resultListView.setVisibility(View.VISIBLE);
                    }
                    if (resultAdapter.items.size() == 0) {
                        findViewById(R.id.not_search_result).setVisibility(View.VISIBLE);
                    } else {
                        notFoundView.setVisibility(View.INVISIBLE);
                    }
                }
                resultAdapter.notifyDataSetChanged();
                // The page number advances after every page, so the next load-more asks for the
                // page after the one just shown, unless a search asked for while this one ran has
                // set it back to 1.
                if (pageNo == page) {
                    pageNo++;
                }
                lastKeyword = keyword;
            }

            // Cleared before anything else can start a search, which lets the next doSearch run;
            // the history is reloaded because doSearch saved a record.
            searchTask = null;
            refreshHistory();
            resultListView.onRefreshComplete();
        }
    }

    /**
     * Fetches suggestions for the text passed to execute and replaces the dropdown contents with
     * them.
     */
    private class SearchTipsTask extends AsyncTask<String, Void, SearchTipsResp> {
        @Override
        protected SearchTipsResp doInBackground(String... params) {
            SearchTipsReq req = new SearchTipsReq();
            RequestParamFiller.fillCommonParams(req);
            req.setKeyword(params[0]);
            FilmApi api = new FilmApi();
            return api.searchTips(req);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (resumed) {
                resetState();
            }
        }

        @Override
        protected void onPostExecute(SearchTipsResp result) {
            super.onPostExecute(result);
            // Tips replace the old list only when the call succeeds and returns a list; otherwise
            // the old tips stay.
            if (result.getRetcode() == 0) {
                SearchTipsResp.SearchTipsRespData tips = result.getData();
                if (tips != null && tips.getList() != null) {
                    tipAdapter.items.clear();
                    tipAdapter.items.addAll(Arrays.asList(tips.getList()));
                    tipAdapter.notifyDataSetChanged();
                    tipsTask = null;
                    return;
                }
            }

            // Cleared on every path so the next text change can start a request.
            tipsTask = null;
        }
    }

    /**
     * Feeds the AutoCompleteTextView dropdown; its items are filled by SearchTipsTask, not by
     * filtering.
     */
    private class TipAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, Filterable {
        private List<String> items = new ArrayList<String>();
        private LayoutInflater inflater;
        private int layoutRes = R.layout.search_tip_item;
        private int textViewId = R.id.text;
        private SearchFilter filter;

        public TipAdapter(Context context, String[] items) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items.addAll(Arrays.asList(items));
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each tip shows the current keyword coloured within it.
            View view = createItemView(position, convertView, parent, layoutRes);
            TextView text = (TextView) view.findViewById(R.id.text);
            highlightKeyword(text);
            return view;
        }

        /**
         * With textViewId set to R.id.text the TextView is looked up in the inflated row; a
         * textViewId of 0 would mean the row itself is the TextView.
         */
        private View createItemView(int position, View convertView, ViewGroup parent, int resource) {
            View view;
            TextView text;
            if (convertView == null) {
                view = inflater.inflate(resource, parent, false);
            } else {
                view = convertView;
            }
            try {
                if (textViewId == 0) {
                    text = (TextView) view;
                } else {
                    text = (TextView) view.findViewById(textViewId);
                }
            } catch (ClassCastException e) {
                Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
                throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
            }
            String item = (String) getItem(position);
            if (item instanceof CharSequence) {
                text.setText(item);
            } else {
                text.setText(item.toString());
            }
            return view;
        }

        /**
         * AutoCompleteTextView puts the chosen tip into the input before calling this, so doSearch
         * searches the tip text.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            doSearch();
            // The cursor moves to the end of the chosen text.
            int etLength = inputText.getEditableText().toString().length();
            inputText.setSelection(etLength);
            InputMethodManager imm = (InputMethodManager) inputText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(inputText.getApplicationWindowToken(), 0);
            }
        }

        @NonNull
        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new SearchFilter();
            }
            return filter;
        }
    }

    private class SearchFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            results.count = tipAdapter.getCount();
            results.values = tipAdapter.items;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

        }
    }


    /**
     * Fetches the hot-title list; on success it is written to the cache file and shown.
     */
    private class RecommendTask extends AsyncTask<Void, Void, GetSearchRecommendResp> {
        @Override
        protected GetSearchRecommendResp doInBackground(Void... params) {
            GetSearchRecommendReq req = new GetSearchRecommendReq();
            RequestParamFiller.fillCommonParams(req);
            FilmApi api = new FilmApi();
            return api.getSearchRecommend(req);
        }

        @Override
        protected void onPostExecute(GetSearchRecommendResp result) {
            super.onPostExecute(result);
            if (result.getRetcode() == 0) {
                saveHotSearch(JSON.toJSON(result.getData().getList()).toString());
                showHotAlbums(result.getData().getList());
            }
            recommendTask = null;
        }
    }


    /**
     * The keyword is quoted, so characters such as "+" or "." are matched literally. Matches do
     * not overlap: "an" in "Banana" colours 1 to 3 and 3 to 5.
     */
    private void highlightKeyword(TextView text) {
        String keyword = inputText.getText().toString().trim();
        String txt = text.getText().toString();
        SpannableStringBuilder style = new SpannableStringBuilder(txt);
        Pattern pattern = Pattern.compile(Pattern.quote(keyword));
        Matcher matcher = pattern.matcher(txt);
        while (matcher.find()) {
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.albmum_loop_indor_focus)), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.setText(style);
    }


    private void resetState() {
    }

    /**
     * The resumed flag is set after resetState has run here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resetState();
        resumed = true;

    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
    }

}
