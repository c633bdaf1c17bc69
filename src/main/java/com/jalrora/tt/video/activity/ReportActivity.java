/*
 * Collects a feedback message and a contact text and sends them to the server with
 * FilmApi.feedback on a background task. The commit button first checks that the trimmed message
 * is not empty, then submitFeedback starts at most one FeedbackTask at a time. Success shows the
 * server's message and closes the screen; failure shows a retry hint and keeps the input.
 */
package com.jalrora.tt.video.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.BaseResp;
import com.jalrora.tt.video.entity.FeedbackReq;

public class ReportActivity extends BaseActivity implements View.OnClickListener {
	private EditText inputView;
	private EditText contactView;
	/**
	 * Set while a submission is running and nulled in onPostExecute, so commits during a request
	 * are ignored.
	 */
	private FeedbackTask feedbackTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_report);
		super.onCreate(savedInstanceState);
		inputView = (EditText) findViewById(R.id.input);
		contactView = (EditText) findViewById(R.id.contact);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.commit).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch ( v.getId() ){
		case R.id.back:
			finish();
			break;
		case R.id.commit:
			commit();
			break;
		default:
			break;
		}
	}
	
	private void submitFeedback(){
		if(feedbackTask == null){
			feedbackTask = new FeedbackTask();
			// Text is copied from the views here on the main thread because doInBackground must
			// not read UI widgets; the contact text is sent even when empty.
			feedbackTask.content = inputView.getEditableText().toString().trim();
			feedbackTask.link = contactView.getEditableText().toString().trim();
			feedbackTask.execute();
		}
	}
	
	private void commit(){
		String content = inputView.getEditableText().toString().trim();
		// Whitespace-only input such as "   " trims to length 0 and only shows the hint toast.
		if(content.length() < 1){
			Toast.makeText(getApplicationContext(), R.string.commit_report_input_hit, Toast.LENGTH_SHORT).show();
		}
		else{
			submitFeedback();
		}
	}
	
	private class FeedbackTask extends AsyncTask<Void, Void, BaseResp>{
		private String content;
		private String link;
		
		@Override
		protected BaseResp doInBackground(Void... params) {
			FeedbackReq feedbackReq = new FeedbackReq();
			RequestParamFiller.fillCommonParams(feedbackReq);
			feedbackReq.setContent(content);
			feedbackReq.setLink(link);
			FilmApi api = new FilmApi();
			return api.feedback(feedbackReq);
		}
		
		@Override
		protected void onPostExecute(BaseResp baseResp) {
			super.onPostExecute(baseResp);
			if(baseResp.getRetcode() == 0){
				Toast.makeText(getApplicationContext(), baseResp.getMessage(), Toast.LENGTH_SHORT).show();
				ReportActivity.this.finish();
			}
			else{
				Toast.makeText(getApplicationContext(), R.string.error_retry, Toast.LENGTH_SHORT).show();
			}
			
			feedbackTask = null;
		}
		
	}
}
