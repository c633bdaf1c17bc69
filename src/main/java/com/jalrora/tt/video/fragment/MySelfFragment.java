/*
 * Builds the personal page: rows that open search, login, account, messages, favorites, history,
 * report and about screens, a strip of recent playback records, a cache-size readout with a clear
 * action, and a manual update check. initData wires the clicks and loads user info, history and
 * cache size once. onResume refreshes the new-message dot, the history strip and the update badge.
 * onActivityResult reloads user info and history when a launched screen returns RESULT_OK. Update
 * results come back through onSuccess or onError, and cache work runs in two AsyncTasks that clear
 * and then re-measure the image directory.
 */
package com.jalrora.tt.video.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.activity.AboutUsActivity;
import com.jalrora.tt.video.activity.AppUpdateActivity;
import com.jalrora.tt.video.activity.FavtoirsActivity;
import com.jalrora.tt.video.activity.LoginActivity;
import com.jalrora.tt.video.activity.LookHistoryActivity;
import com.jalrora.tt.video.activity.MessagesActivity;
import com.jalrora.tt.video.activity.MyAccountActivity;
import com.jalrora.tt.video.activity.ReportActivity;
import com.jalrora.tt.video.activity.SearchActivity;
import com.jalrora.tt.video.activity.UserCommentActivity;
import com.jalrora.tt.video.config.AppPaths;
import com.jalrora.tt.video.db.dao.PlayerRecordDao;
import com.jalrora.tt.video.entity.AppUser;
import com.jalrora.tt.video.entity.CheckVersion;
import com.jalrora.tt.video.entity.PlayerRecord;
import com.jalrora.tt.video.entity.SystemInitResp;
import com.jalrora.tt.video.utils.AppInitManager;
import com.jalrora.tt.video.utils.LoginChecker;
import com.jalrora.tt.video.utils.UpdateChecker;
import com.jalrora.tt.video.view.MenuBar;
import com.jalrora.tt.video.view.SelectMenuBar;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * The fragment is its own listener for row clicks, for update-check results and for taps on the
 * history strip.
 */
public class MySelfFragment extends BaseFragment implements View.OnClickListener, UpdateChecker.UpdateListener,
        MenuBar.MenuClickListener {
    /**
     * Also returned by getPageName, so the log tag and the page name are the same string.
     */
    static final String TAG = "MySelfFragment";
    private UpdateChecker updateChecker;
    private SelectMenuBar historyMenuBar;
    private TextView nameText;
    private ImageView headImage;

    /**
     * Holds the latest page of records loaded by refreshHistory. HistoryAdapter and onMenuClick
     * both index into it, so each refresh replaces the whole list instead of changing it in place.
     */
    private List<PlayerRecord> historyRecords;
    /**
     * Disk caching applies only to history thumbnails; the avatar in updateUserInfo uses the
     * loader's default options.
     */
    protected DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
    private ImageView newMessageRed;


    public MySelfFragment() {
        Log.e(TAG, "new MySelfFragment");
    }

    private TextView updateText;

    @Override
    protected int getLayoutId() {
        // The checker is created as a side effect of supplying the layout, so code that uses
        // updateChecker expects getLayoutId to have run first.
        updateChecker = new UpdateChecker(getActivity());
        return R.layout.fragment_myself;
    }


    @Override
    protected void initData() {
        findView(R.id.head_line).setOnClickListener(this);
        findView(R.id.my_messgae_line).setOnClickListener(this);
        findView(R.id.my_look_history_line).setOnClickListener(this);
        findView(R.id.my_favtoirs_line).setOnClickListener(this);
        findView(R.id.my_report_line).setOnClickListener(this);
        findView(R.id.about_us_line).setOnClickListener(this);
        findView(R.id.cache_clear_line).setOnClickListener(this);
        findView(R.id.appudate_line).setOnClickListener(this);
        updateText = (TextView) findView(R.id.appudate_text);
        historyMenuBar = (SelectMenuBar) findView(R.id.look_history_layout);

        findView(R.id.search).setOnClickListener(this);
        // headImage must be assigned before updateUserInfo, which sets its image. nameText is
        // assigned inside updateUserInfo, so its listener can only be attached after that call.
        headImage = (ImageView) findView(R.id.head);
        headImage.setOnClickListener(this);
        updateUserInfo();
        nameText.setOnClickListener(this);
        refreshHistory();
        newMessageRed = (ImageView) findView(R.id.new_message_red);
        // The cache size is measured off the main thread, and the result fills the clear_size text
        // when the task finishes.
        new CacheSizeTask().execute();
    }


    /**
     * Reloads the first page from the database and sets a fresh adapter on the strip. With no
     * records, the whole history section is hidden.
     */
    private void refreshHistory() {
        historyRecords = loadHistory();
        if (historyRecords == null || historyRecords.isEmpty()) {
            findView(R.id.look_history).setVisibility(View.GONE);
            findView(R.id.no_lookhistory).setVisibility(View.GONE);
        } else {
            findView(R.id.no_lookhistory).setVisibility(View.GONE);
            findView(R.id.look_history).setVisibility(View.VISIBLE);
            historyMenuBar.setAdapter(new HistoryAdapter());
            historyMenuBar.setOnMenuClickListener(this);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the badge's layout space reserved, so the row does not
     * shift when an update appears.
     */
    private void updateUpdateText() {
        if (updateChecker.hasUpdate()) {
            updateText.setVisibility(View.VISIBLE);
        } else {
            updateText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected String getPageName() {
        return TAG;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            // The header row and the name text both land here. A logged-out user goes to login
            // (request 10000); a logged-in user opens the account screen (request 10002). Either
            // screen returning RESULT_OK triggers the reload in onActivityResult.
            case R.id.head_line:
            case R.id.just_login:
                LoginChecker loginChecker = new LoginChecker(getActivity());
                if (!loginChecker.isLoggedIn()) {
                    startLogin();
                } else {
                    startActivityForResult(new Intent(getActivity(), MyAccountActivity.class),
                            10002);
                }

                break;
            case R.id.my_messgae_line:
                startActivity(new Intent(getActivity(), MessagesActivity.class));
                break;
            case R.id.my_favtoirs_line:
                startActivity(new Intent(getActivity(), FavtoirsActivity.class));
                break;
            // Started for a result (10001) so that history changes made there show up when it
            // returns RESULT_OK.
            case R.id.my_look_history_line:
                startActivityForResult(new Intent(getActivity(), LookHistoryActivity.class),
                        10001);
                break;
            case R.id.my_report_line:
                startActivity(new Intent(getActivity(), ReportActivity.class));
                break;
            case R.id.appudate_line:
                // Registers this fragment as the listener before every check; the outcome arrives
                // in onSuccess or onError.
                updateChecker.setListener(this);
                updateChecker.checkVersion(false);
                com.umeng.b.c.c(getActivity(), "appupdate fragment user check");
                break;
            case R.id.cache_clear_line:
                showClearCacheDialog();
                break;
            case R.id.about_us_line:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            // Tapping the avatar differs from tapping the header row. When logged in, it opens the
            // comment screen for the user's own id instead of the account screen, and it starts it
            // without a request code.
            case R.id.head:
                LoginChecker checker = new LoginChecker(getActivity());
                if (!checker.isLoggedIn()) {
                    startLogin();
                } else {
                    Intent intent = new Intent(getActivity(), UserCommentActivity.class);
                    intent.putExtra("userid", checker
                            .getLoginResp().getData().getUserinfo().getId());
                    getActivity().startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clearing starts only from the positive button. The negative button has a null listener, so
     * it just dismisses the dialog.
     */
    private void showClearCacheDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.cache_clear);
        builder.setMessage(R.string.cache_clear_tip);
        builder.setPositiveButton(R.string.enter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new CacheClearTask().execute();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void startLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivityForResult(intent, 10000);
    }

    /**
     * Always asks PlayerRecordDao for page 0; the DAO decides the page size.
     */
    public List<PlayerRecord> loadHistory() {
        PlayerRecordDao dao = new PlayerRecordDao(getActivity());
        return dao.queryPage(0);
    }


    /**
     * Supplies historyRecords to the SelectMenuBar. Each call inflates a new item view showing the
     * title and the horizontal picture, or a bundled placeholder when that URL is empty.
     */
    private class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return historyRecords.size();
        }

        @Override
        public Object getItem(int position) {
            return historyRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PlayerRecord data = (PlayerRecord) getItem(position);
            View view = getActivity().getLayoutInflater()
                    .inflate(R.layout.fragment_myself_history_item, parent, false);
            ((TextView) view.findViewById(R.id.text)).setText(data.getTitle());

            ImageView iconView = (ImageView) view.findViewById(R.id.icon);
            if (TextUtils.isEmpty(data.getHorPic())) {
                iconView.setImageResource(R.drawable.look_history_default);
            } else {
                ImageLoader.getInstance().displayImage(data.getHorPic(), iconView, imageOptions);
            }
            return view;
        }

    }

    /**
     * Passes the record's stored path to the system as an ACTION_VIEW intent, so whichever app
     * handles that URI plays it. A null record is ignored.
     */
    private void playRecord(PlayerRecord record) {
        if (record != null) {
            String path = record.getPath();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
            startActivity(intent);
        }
    }

    @Override
    public void onMenuClick(int position, View v) {
        // position comes from the strip's adapter, which was built from this same list.
        if (historyRecords != null) {
            playRecord(historyRecords.get(position));
        }
    }

    @Override
    public void onSuccess(final CheckVersion data) {
        // The badge is refreshed first so it matches the checker's state whatever the dialog
        // outcome.
        updateUpdateText();
        if (updateChecker.hasUpdate()) {
            com.umeng.b.c.c(getActivity(), "appupdate fragment show");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(data.getDescri());
            builder.setTitle(R.string.appupdate);
            // The dialog cannot be dismissed with back or an outside tap. For a forced update
            // there is no negative button, so the only way out is confirm, which passes url, size
            // and the force flag to AppUpdateActivity.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.enter, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getActivity(), AppUpdateActivity.class);
                    intent.putExtra("url", data.getUrl());
                    intent.putExtra("size", data.getFilesize());
                    intent.putExtra("foreupdate", data.isForceUpdate());
                    startActivity(intent);
                }
            });
            if (!data.isForceUpdate()) {
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // markTipShown is called only for optional updates, where the user has a cancel
                // choice.
                updateChecker.markTipShown();
            }
            builder.show();
        } else {
            Toast.makeText(getActivity(), R.string.no_appupdate, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onError(int reason, String message) {
        // Every failure shows the same toast; reason and message are not displayed.
        Toast.makeText(getActivity(), R.string.appupdate_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void retryLoad() {

    }


    /**
     * Reassigns nameText on each call. When logged in, it shows the name and loads the avatar only
     * for a non-empty icon URL, otherwise leaving the current image. When logged out, it resets to
     * the default text and head image.
     */
    private void updateUserInfo() {
        nameText = (TextView) findView(R.id.just_login);
        LoginChecker loginChecker = new LoginChecker(getActivity());
        if (loginChecker.isLoggedIn()) {
            AppUser user = loginChecker.getLoginResp().getData().getUserinfo();
            nameText.setText(user.getName());
            if (!TextUtils.isEmpty(user.getIcon())) {
                ImageLoader.getInstance().displayImage(user.getIcon(), headImage);
            }
        } else {
            nameText.setText(R.string.just_login);
            headImage.setImageResource(R.drawable.default_head);
        }
    }

    private void updateNewMessageDot(SystemInitResp resp) {
        // A null init response hides the dot, and so does a response whose data reports no new
        // message.
        if (resp == null) {
            newMessageRed.setVisibility(View.INVISIBLE);
            return;
        }
        if (resp.getData().isHasNewmessage()) {
            newMessageRed.setVisibility(View.VISIBLE);
        } else {
            newMessageRed.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pulls state that may have changed while another screen was on top: the shared init
        // response from AppInitManager, the history table and the checker's update flag.
        updateNewMessageDot(AppInitManager.getInstance().getInitResp());
        refreshHistory();
        updateUpdateText();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a refresh, and any request code counts. Login (10000), history
        // (10001) and account (10002) therefore all reload both user info and history.
        if (resultCode == Activity.RESULT_OK) {
            updateUserInfo();
            refreshHistory();
        }
    }

    /**
     * Deletes each entry directly under AppPaths.imageDir in the background. On the main thread it
     * then shows a toast and starts a new CacheSizeTask so the readout reflects what remains.
     */
    private class CacheClearTask extends AsyncTask<Void, Void, Long> {

        @Override
        protected Long doInBackground(Void... params) {
            return clearCacheFiles(params);
        }

        @Override
        protected void onPostExecute(Long result) {
            onCacheCleared(result);
        }

        protected Long clearCacheFiles(Void... params) {
            File file = new File(AppPaths.imageDir);
            File[] files = file.listFiles();
            // listFiles returns null when the directory is missing or unreadable, and then nothing
            // is deleted.
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            return 0L;
        }

        protected void onCacheCleared(Long result) {
            super.onPostExecute(result);
            Toast.makeText(getActivityContext(), R.string.cache_clear_ok, Toast.LENGTH_SHORT)
                    .show();
            new CacheSizeTask().execute();
        }

    }

    /**
     * 读取缓存目录下面的文件总大小
     */
    private class CacheSizeTask extends AsyncTask<Void, Void, Long> {

        @Override
        protected Long doInBackground(Void... params) {
            return computeCacheSize(params);
        }

        @Override
        protected void onPostExecute(Long result) {
            showCacheSize(result);
        }

        /**
         * Sums the lengths of direct entries only; a null listing gives 0.
         */
        protected Long computeCacheSize(Void... params) {
            long size = 0;
            File file = new File(AppPaths.imageDir);
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    size += f.length();
                }
            }
            return size;
        }

        protected void showCacheSize(Long result) {
            super.onPostExecute(result);
            // The task can finish after the fragment has left its activity. Returning early avoids
            // looking up views of a fragment that is no longer attached.
            if (isDetached() || !isAdded()) {
                return;
            }
            TextView text = (TextView) findView(R.id.clear_size);
            text.setText(formatSize(result));
        }


        /**
         * Zero or negative sizes give "0.00MB". Below 1073741824 bytes the result is in MB, so
         * 5242880 becomes 5242880/1024/1024 = 5.0, giving "5.00MB". Below 1099511627776 bytes the
         * result is in GB, so 2147483648 gives "2.00GB". Anything larger gives "size: error". The
         * division uses float.
         */
        public String formatSize(long size) {
            String hrSize = "0.00MB";
            if (size <= 0) {
                return hrSize;
            }

            DecimalFormat formatter = new DecimalFormat("0.00");

            if (size < 1073741824L) {
                hrSize = formatter.format(size / 1024.0F / 1024.0F) + "MB";
            } else if (size < 1099511627776L) {
                hrSize = formatter.format(size / 1024.0F / 1024.0F / 1024.0F) + "GB";
            }
            else {
                hrSize = "size: error";
            }
            return hrSize;
        }

    }
}
