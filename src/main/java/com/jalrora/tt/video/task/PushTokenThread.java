/*
 * Uploads the push registration id on a background thread and retries until the server accepts it.
 * Each attempt builds a fresh request with the common fields and the id read at that moment, so a
 * later attempt can send an id that was unavailable earlier. A nonzero code or any exception waits
 * 5000 ms before the next attempt.
 */
package com.jalrora.tt.video.task;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.BaseResp;
import com.jalrora.tt.video.entity.UploadPushTokenReq;

public class PushTokenThread extends Thread {

    private Context context;

    public PushTokenThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        while (true) {
            try {
                UploadPushTokenReq uploadPushTokenReq = new UploadPushTokenReq();
                RequestParamFiller.fillCommonParams(uploadPushTokenReq);
                uploadPushTokenReq.setPushDevToken(JPushInterface
                        .getRegistrationID(context));
                BaseResp resp = new FilmApi()
                        .uploadPushToken(uploadPushTokenReq);
                if (resp.getRetcode() == 0) {
                    return;
                }
                // Reached only on a nonzero return code; the wait paces the next attempt.
                Thread.sleep(5000);
            } catch (Exception e) {
                e.printStackTrace();
                // The catch repeats the wait, so a throwing call is retried at the same 5000 ms
                // pace instead of in a tight loop.
                try {
                    Thread.sleep(5000);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
