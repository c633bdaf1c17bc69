/*
 * Sends usage reports through one static pool of four threads and retries failures. reportUsage
 * fills a SystemUsereportReq with the common fields plus key, start and end times and rev, then
 * submits a RetryReportTask. While the send fails, the task sleeps 5000 ms and resubmits itself to
 * the same pool.
 */
package com.jalrora.tt.video.task;

import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.BaseResp;
import com.jalrora.tt.video.entity.SystemUsereportReq;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReportUploader {


	private static class RetryReportTask implements Runnable{
		
		private int retryCount = 0;
		private SystemUsereportReq request;
		
		public RetryReportTask(SystemUsereportReq request) {
			this.request = request;
		}

		@Override
		public void run() {
			boolean success = sendRequest();
			if(!success){
				try {
					// The check comes before the increment, so a report is sent at most five
					// times: counts 0 to 3 each lead to a resubmission, and the fifth failure sees
					// 4 > 3 and stops.
					if(retryCount > 3){
						return;
					}
					retryCount ++;
					Thread.sleep(5000);
				} catch (InterruptedException e) {
				}
				// Resubmitting this same instance keeps retryCount; an interrupted sleep is
				// swallowed and still leads to a resubmission.
				executor.submit(this);
			}
			
			
		}
		
		private boolean sendRequest(){
			BaseResp resp = new FilmApi().systemUserReport(request);
			return resp.getRetcode() == 0;
		}
		
	}
	
	private static final ExecutorService executor = Executors.newFixedThreadPool(4);
	
	public static void reportUsage(String key, long inittime, long endtime, String rev){
		SystemUsereportReq userreportReq = new SystemUsereportReq();
		RequestParamFiller.fillCommonParams(userreportReq);
		userreportReq.setKey(key);
		userreportReq.setInittime(inittime);
		userreportReq.setEndtime(endtime);
		userreportReq.setRev(rev);
		executor.submit(new RetryReportTask(userreportReq));
	}
}
