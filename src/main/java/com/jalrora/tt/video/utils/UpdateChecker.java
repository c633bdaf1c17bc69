/*
 * Checks the server for a newer app version and caches the answer in SharedPreferences, so later
 * launches can decide without a network call. The constructor reads any cached CheckVersion, and
 * checkVersion decides whether to query. A single AsyncTask fetches the result off the UI thread,
 * then saves it and reports it to the UpdateListener. hasUpdate and isForceUpdate read whatever
 * version is held, cached or fresh, while shouldShowTip and markTipShown limit a prompt to once a
 * day.
 */
package com.jalrora.tt.video.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.format.DateUtils;

import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.BaseReq;
import com.jalrora.tt.video.entity.CheckVersion;
import com.jalrora.tt.video.entity.CheckVersionResp;

/**
 * 版本更新检测类
 */
public class UpdateChecker {

	private Context context;
	private UpdateListener listener;
	private SharedPreferences prefs;
	/**
	 * 服务器返回的最新版本描述
	 */
	private CheckVersion version;
	
	private CheckVersionTask checkTask;

	public UpdateChecker(Context context) {
		this(context,null);
	}
	
	public UpdateChecker(Context context, UpdateListener listener) {
		this.context = context;
		// The preferences file name carries the installed version code, so each app version starts
		// with its own empty cache; if the code can't be read, an empty string is used in its
		// place.
		prefs = context.getSharedPreferences("systemupdate＿" + getAppVersionCode(context), Context.MODE_PRIVATE);

		// Only saveVersion writes lastCheckTime, and it writes every field in the same commit, so
		// its presence marks a complete cached record.
		if (prefs.contains("lastCheckTime")) {
			version = loadCachedVersion();
		}

		this.listener = listener;
	}

	public static String getAppVersionCode(Context context) {

		String vc = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// If the package lookup throws, vc stays the empty string.
			vc = "" + pi.versionCode;

		} catch (Exception ex) {

		}
		return vc;
	}
	
	public CheckVersion loadCachedVersion(){
		CheckVersion checkVersion = new CheckVersion();
		checkVersion.setIsupdate(prefs.getInt("isupdate", 0));
    	checkVersion.setVersioncode(prefs.getInt("versioncode", 0));
    	checkVersion.setUrl(prefs.getString("url", null));
    	checkVersion.setDescri(prefs.getString("descri", null));
    	checkVersion.setForceUpdate(prefs.getBoolean("forceUpdate", false));
    	checkVersion.setFilesize(prefs.getLong("filesize", 0));
    	checkVersion.setNextReqInteval(prefs.getLong("nextReqInteval", 0));
    	checkVersion.setLastCheckTime(prefs.getLong("lastCheckTime", 0));
    	return checkVersion;
	}

	public CheckVersion getVersion() {
		return version;
	}

	public void setVersion(CheckVersion version) {
		this.version = version;
	}

	public void saveVersion(CheckVersion v){
    	if(v!=null){
    		prefs.edit()
			.putInt("isupdate", v.getIsupdate())
	    	.putInt("versioncode", v.getVersioncode())
	    	.putString("url", v.getUrl())
	    	.putString("descri", v.getDescri())
	    	.putBoolean("forceUpdate", v.isForceUpdate())
	    	.putLong("filesize", v.getFilesize())
	    	.putLong("nextReqInteval", v.getNextReqInteval())
	    	.putLong("lastCheckTime", v.getLastCheckTime())
	    	.commit();
    	}
    }
	
	public boolean shouldShowTip() {
		long t = prefs.getLong("tiptime", 0);
		// True when no tip time was ever stored or more than 24 hours have passed since
		// markTipShown; for example, a tip shown 25 hours ago gives true.
		if (t == 0 || System.currentTimeMillis() - t > DateUtils.DAY_IN_MILLIS)
			return true;
		return false;
	}

	public void markTipShown() {
		prefs.edit().putLong("tiptime", System.currentTimeMillis()).commit();
	}

	/**
	 * 查询客户端更新
	 * @param delay 是否延时请求检测更新
	 */
	public void checkVersion(boolean delay){

		com.umeng.b.c.c(context, "checkVersion auto=" + delay);
		if(version!=null){
			if(delay){
				// nextReqInteval is in seconds and the elapsed time is in milliseconds: with an
				// interval of 3600 and a last check 2 hours ago, 7200000 > 3600000, so a request
				// is made.
				if ((System.currentTimeMillis()-version.getLastCheckTime()) > (version.getNextReqInteval()*1000)) {
					//查询更新
					requestVersion();
				}
			}else {
				//查询更新
				requestVersion();
			}
		}else {
			//查询更新
			requestVersion();
		}
		
	}
	
	private void requestVersion(){
		com.umeng.b.c.c(context, "asynCheck version");

		// A running task blocks new ones until onPostExecute clears checkTask, so at most one
		// request is in flight.
		if (checkTask == null) {
			checkTask = new CheckVersionTask();
			checkTask.execute();
		}
	}

	private class CheckVersionTask extends
			AsyncTask<Void, Void, CheckVersionResp> {
		@Override
		protected CheckVersionResp doInBackground(Void... params) {

			BaseReq req = new BaseReq();
			RequestParamFiller.fillCommonParams(req);
			return new FilmApi().checkVersion(req);
		}

		@Override
		protected void onPostExecute(CheckVersionResp result) {
			super.onPostExecute(result);

			// Runs on the UI thread; a success stamps the check time before saving, so the delayed
			// path in checkVersion can measure from it.
			if (result.getRetcode() == 0) {
				version = result.getData();
				version.setLastCheckTime(System.currentTimeMillis());
    			saveVersion(version);
				if (listener != null) {
					listener.onSuccess(result.getData());
				}
			} else {
				if (listener != null){
					listener.onError(result.getRetcode(), result.getMessage());
				}
			}
			checkTask = null;
		}
	}
	
	public boolean hasUpdate(){
    	if(version!=null && version.getIsupdate()>0){
    		return true;
    	}else {
    		return false;
    	}
    }
	
	public boolean isForceUpdate() {
		if (version != null) {
			return version.isForceUpdate();
		}
		else {
			return false;
		}

	}

	public UpdateListener getListener() {
		return listener;
	}

	public void setListener(UpdateListener listener) {
		this.listener = listener;
	}

	public static interface UpdateListener {

		public void onSuccess(CheckVersion result);

		public void onError(int errCode, String errMsg);

	}
}
