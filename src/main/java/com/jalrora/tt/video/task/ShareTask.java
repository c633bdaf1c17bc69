/*
 * Records that an album was shared to a target. doInBackground sends a ShareReq carrying the
 * common fields, the album id and the target through FilmApi. With no onPostExecute override, the
 * returned response is not used.
 */
package com.jalrora.tt.video.task;

import android.os.AsyncTask;

import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.BaseResp;
import com.jalrora.tt.video.entity.ShareReq;

public class ShareTask extends AsyncTask<Void, Void, BaseResp> {

    private String albumId;
    private String shareTo;

    public ShareTask(String albumId, String shareTo) {
        this.albumId = albumId;
        this.shareTo = shareTo;
    }

    @Override
    protected BaseResp doInBackground(Void... params) {
        ShareReq shareReq = new ShareReq();
        // Common fields go in before the album id and target are set.
        RequestParamFiller.fillCommonParams(shareReq);
        shareReq.setAlbumId(albumId);
        shareReq.setShareto(shareTo);
        return new FilmApi().share(shareReq);
    }

}
