package com.jalrora.tt.video.utils;

import android.content.Context;

import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.SystemInitReq;
import com.jalrora.tt.video.entity.SystemInitResp;

/**
 * Asks the server for its start-up settings (system/init.ajax) once the app starts and keeps the
 * reply for the screens.
 */
public class AppInitManager {

    private static AppInitManager instance = new AppInitManager();

    /**
     * Volatile because the reply is written on the background thread and read by screens on other
     * threads; it makes the new reference visible to them.
     */
    private volatile SystemInitResp initResp;

    private AppInitManager() {
    }

    public static AppInitManager getInstance() {
        return instance;
    }

    /**
     * Sends the request off the main thread; only a reply with retcode 0 is kept.
     */
    public void init(Context context) {
        new Thread() {
            @Override
            public void run() {
                SystemInitReq req = new SystemInitReq();
                RequestParamFiller.fillCommonParams(req);
                SystemInitResp resp = new FilmApi().systemInit(req);
                // A failed or empty reply leaves initResp as it was, so the getters keep answering
                // with their defaults: null, and ads on.
                if (resp.getRetcode() == 0 && resp.getData() != null) {
                    initResp = resp;
                }
            }
        }.start();
    }

    /**
     * @return the server's reply, or null until it has arrived
     */
    public SystemInitResp getInitResp() {
        return initResp;
    }

    /**
     * Ads stay on until the server says adenable 1 (remove ads).
     */
    public boolean isAdEnabled() {
        // getData() cannot be null here, because init only stores a reply whose data is set.
        return initResp == null || initResp.getData().getAdenable() != 1;
    }

    /**
     * @return the search box's hint from the server, or null until it has arrived
     */
    public String getSearchHint() {
        return initResp == null ? null : initResp.getData().getSearchtip();
    }
}
