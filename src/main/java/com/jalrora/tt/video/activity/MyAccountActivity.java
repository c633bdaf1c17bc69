/*
 * Shows the signed-in user's name, avatar and sign-in provider from the login data that
 * LoginChecker holds, and lets the user log out. Logging out asks for confirmation first, then
 * runs LogoutTask off the main thread. Only a zero return code clears the stored login, returns
 * RESULT_OK and closes the screen. Any other code leaves everything in place, so the user can try
 * again.
 */
package com.jalrora.tt.video.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrora.tt.video.MainApplication;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.BaseReq;
import com.jalrora.tt.video.entity.BaseResp;
import com.jalrora.tt.video.entity.OtherAccuntLoginResp;
import com.jalrora.tt.video.utils.LoginChecker;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener {
	private ImageView headView;
	private TextView loginTypeView;
	private TextView nameView;
	private Button exitButton;
	/**
	 * Non-null only while a logout request is in flight; it blocks a second request and is reset
	 * in onPostExecute whatever the outcome.
	 */
	private LogoutTask logoutTask;
	
	protected DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.cacheOnDisk(true).showImageForEmptyUri(R.drawable.default_head).build();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myaccount);
		super.onCreate(savedInstanceState);
		initViews();
		loadUserInfo();
	}
	
	/**
	 * Reads the saved login response and fills the header views. An empty icon URL skips the image
	 * load, so the head view keeps what the layout gives it. A login type other than weixin, sina
	 * or qq leaves the type label untouched.
	 */
	private void loadUserInfo(){
		LoginChecker loginChecker = new LoginChecker(MyAccountActivity.this);
		OtherAccuntLoginResp loginResp = loginChecker.getLoginResp();
		nameView.setText(loginResp.getData().getUserinfo().getName());
		if(!TextUtils.isEmpty(loginResp.getData().getUserinfo().getIcon())){
			ImageLoader.getInstance().displayImage(loginResp.getData().getUserinfo().getIcon(), headView);
		}
		String loginType = loginChecker.getLoginResp().getData().getUserinfo().getLogintype();
		if(loginType.equals("weixin")){
			loginTypeView.setText(getString(R.string.login_type)+getString(R.string.weixin));
		}
		else if(loginType.equals("sina")){
			loginTypeView.setText(getString(R.string.login_type)+getString(R.string.weibo));
		}
		else if(loginType.equals("qq")){
			loginTypeView.setText(getString(R.string.login_type)+getString(R.string.QQ));
		}
	}
	
	private void initViews(){
		headView = (ImageView) findViewById(R.id.head);
		loginTypeView = (TextView) findViewById(R.id.login_type);
		nameView = (TextView) findViewById(R.id.name);
		exitButton = (Button) findViewById(R.id.exit);
		exitButton.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.exit://退出登录
			new AlertDialog.Builder(MyAccountActivity.this)
			.setTitle(R.string.tip)
			.setMessage(R.string.exit_login_tip)
			.setPositiveButton(R.string.enter, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Taps while a request is pending do nothing, so repeated confirmations send
					// only one logout.
					if(logoutTask == null){
						logoutTask = new LogoutTask();
						logoutTask.execute();
					}
				}
			})
			.setNegativeButton(R.string.cancel, null).show();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void clearLoginInfo(){
		LoginChecker loginChecker = new LoginChecker(MyAccountActivity.this);
		loginChecker.clear();
	}
	
	private class LogoutTask extends AsyncTask<Void, Void, BaseResp>{
		
		@Override
		protected BaseResp doInBackground(Void... params) {
			// Runs on a background thread; the request carries only the shared parameters that
			// RequestParamFiller adds.
			BaseReq baseReq = new BaseReq();
			RequestParamFiller.fillCommonParams(baseReq);
			FilmApi api = new FilmApi();
			return api.logout(baseReq);
		}
		
		@Override
		protected void onPostExecute(BaseResp baseResp) {
			super.onPostExecute(baseResp);
			// Zero means success: the caller gets RESULT_OK, and the saved login is cleared only
			// after the server has confirmed the logout.
			if(baseResp.getRetcode() == 0){
				MyAccountActivity.this.setResult(RESULT_OK);
				clearLoginInfo();
				MyAccountActivity.this.finish();
				Toast.makeText(MyAccountActivity.this, R.string.exit_ok, Toast.LENGTH_SHORT).show();
				MainApplication.ready = true;
			}
			else{
				Toast.makeText(MyAccountActivity.this, R.string.exit_error, Toast.LENGTH_SHORT).show();
			}
			
			// Reset on success and failure alike, so a failed logout can be retried from the
			// dialog.
			logoutTask = null;
		}
		
	}
	
}
