/*
 * Sends one error report on its own thread, repeating it every 5000 ms until the server answers
 * with return code 0. There is no attempt limit, and an interrupt during the wait is printed and
 * the loop goes on.
 */
package com.jalrora.tt.video.task;

import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.entity.BaseResp;
import com.jalrora.tt.video.entity.ErrorreportReq;

public class ErrorReportThread extends Thread {

    private ErrorreportReq report;

    public ErrorReportThread(ErrorreportReq report) {
        this.report = report;
    }

    @Override
    public void run() {
        while (true) {
            BaseResp resp = new FilmApi().errorReport(report);
            if (resp.getRetcode() == 0) {
                return;
            }
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
