/*
 * Downloads an app update APK named in the launching intent and hands it to the system installer.
 * onCreate reads the url, the expected byte size and the force flag, and maps the url to a file in
 * the download directory. If a file of exactly that size is already there, it installs straight
 * away. Otherwise it starts DownloadTask, asking first when the network is not Wi-Fi. DownloadTask
 * streams the body into the file while driving the progress bar, then calls installApk. installApk
 * launches the installer only if the APK's package name and signatures match the running app.
 */
package com.jalrora.tt.video.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.config.AppPaths;
import com.jalrora.tt.video.http.HttpClient;
import com.jalrora.tt.video.utils.AppConfig;
import com.jalrora.tt.video.utils.LogUtils;
import com.jalrora.tt.video.utils.SignUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class AppUpdateActivity extends BaseActivity implements View.OnClickListener {

	private ProgressBar progressBar;
	/**
	 * Set from the intent and read by DownloadTask.doInBackground, which works from this field
	 * rather than its params.
	 */
	private String url;
	/**
	 * Expected download length in bytes, taken from a long extra and cast to int; it is also the
	 * divisor for the progress percentage.
	 */
	private int size;
	private String filePath;
	private boolean forceUpdate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_appupdate);
		super.onCreate(savedInstanceState);
		findViewById(R.id.back).setOnClickListener(this);
		progressBar = (ProgressBar)findViewById(R.id.progress);
		url = getIntent().getStringExtra("url");
		size = (int)getIntent().getLongExtra("size", 0);
		forceUpdate = getIntent().getBooleanExtra("foreupdate", false);
		// Without a url there is nothing to fetch, so the screen closes before any file path is
		// built.
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		
		// The file name comes from SignUtils.sign(url), so a later run with the same url checks
		// this same path.
		filePath = AppPaths.downloadDir + File.separator + SignUtils.sign(url);
		if (!new File(filePath).getParentFile().exists()) {
			new File(filePath).getParentFile().mkdirs();
		}
		
		// A leftover file is reused only when its length equals the expected size. A partial file
		// fails this test and is downloaded again, and FileOutputStream then overwrites it from
		// the start.
		if (new File(filePath).exists() 
				&& new File(filePath).length() == size) {
			installApk();
		} else {
			// 100 is the Wi-Fi network type
			if (AppConfig.getInstance().getNetworkType() != AppConfig.NETWORK_WIFI) {
				// The dialog cannot be cancelled with Back or an outside tap, so only one of its
				// buttons closes it.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.no_intwifi);
				builder.setTitle(R.string.appupdate);
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.enter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new DownloadTask().execute(url);
					}
				});
				// With a forced update no Cancel button is added, which leaves the download as the
				// only choice.
				if (!forceUpdate) {
					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!forceUpdate) {
								finish();
							}
						}
					});
				}
				builder.show();
			} else {
				new DownloadTask().execute(url);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	
	/**
	 * Returns true only when the file parses as a package, carries this app's package name, has at
	 * least one signature, and its signature array equals the installed app's element by element.
	 * A NameNotFoundException also yields false.
	 */
	private boolean matchesInstalledApp() {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	private void installApk() {
		// A file that fails the check is deleted, so the next attempt downloads afresh instead of
		// reusing it.
		if (!matchesInstalledApp()) {
			new File(filePath).delete();
			Toast.makeText(AppUpdateActivity.this, R.string.appupdate_error, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the installer run in its own task; this screen finishes right after
		// starting it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
		startActivity(intent);
		finish();
	}
	
	// back key is ignored on this screen
	@Override
	public void onBackPressed() {
	}
	
	/**
	 * Returns the file path on success and null on any failure; onPostExecute uses this to choose
	 * between installing and showing an error.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The bar is filled to 100 whether or not the download worked, just before the screen
			// moves on.
			progressBar.setMax(100);
			progressBar.setProgress(100);
			if (!TextUtils.isEmpty(result)) {
				installApk();
			} else {
				Toast.makeText(AppUpdateActivity.this, R.string.appupdate_error, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			progressBar.setMax(100);
			progressBar.setProgress(values[0]);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setMax(100);
			progressBar.setProgress(1);
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Uses 30-second connect and read timeouts and the app's User-Agent. Only an HTTP 200
			// body is written to disk; any other code is logged and yields null.
			HttpURLConnection conn = null;
			FileOutputStream outputStream = null;
			try {
				int cur = 0;
				LogUtils.debug("url:" + url);
				URL downloadUrl = new URL(url);
				conn = (HttpURLConnection) downloadUrl.openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.addRequestProperty("User-Agent", HttpClient.getUserAgent());
				LogUtils.debug(url + " response state:" + conn.getResponseCode());
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK){
					int len = 0;
					outputStream = new FileOutputStream(filePath);
					byte[] b = new byte[1024];
					// Copies in 1 KB chunks, flushing after each one and publishing the percentage
					// reached so far.
					while ((len = conn.getInputStream().read(b)) != -1) {
						outputStream.write(b, 0, len);
						outputStream.flush();
						cur += len;
						// Multiplying as a long before dividing avoids int overflow. For example,
						// cur = 512000 with size 1024000 gives 51200000 / 1024000 = 50.
						publishProgress((int) (cur * 100L / size));
					}
					outputStream.close();
					return filePath;
				} else {
					LogUtils.error(url +" Response Error, " + conn.getResponseCode());
				}
			}catch (Exception e){
				// Any exception, such as a timeout or a write error, is printed, and the method
				// falls through to return null.
				try {
					e.printStackTrace();
				} catch (Exception e1) {
				}
			} finally {
				// Closes the stream even when it was already closed above, and disconnects the
				// connection, on every path out of the method.
				try {
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (Exception e) {
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			return null;
		}
	}
}
