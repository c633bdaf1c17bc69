/*
 * Reports a comment by id off the main thread. doInBackground builds a CommentReq with the common
 * request fields and the comment id, then sends it through FilmApi. onPostExecute runs on the main
 * thread and toasts success only when the return code is 0.
 */
package com.jalrora.tt.video.task;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jalrora.tt.video.MainApplication;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.BaseResp;
import com.jalrora.tt.video.entity.CommentReq;

public class CommentReportTask extends AsyncTask<Void, Void, BaseResp> {

    private String commentId;

    public CommentReportTask(String commentId) {
        this.commentId = commentId;
    }

    @Override
    protected BaseResp doInBackground(Void... params) {
        CommentReq commentReq = new CommentReq();
        // Common fields are filled first, then the id is set on top.
        RequestParamFiller.fillCommonParams(commentReq);
        commentReq.setCommentid(commentId);
        return new FilmApi().reportComment(commentReq);
    }

    @Override
    protected void onPostExecute(BaseResp baseResp) {
        super.onPostExecute(baseResp);
        // Any nonzero code, for example 1 or -1, shows the failure toast.
        if (baseResp.getRetcode() == 0) {
            Toast.makeText(MainApplication.getInstance(), "举报成功!",
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(MainApplication.getInstance(), "举报失败!",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
