/*
 * Response whose data wraps a single Comment under the name commentinfo.
 */
package com.jalrora.tt.video.entity;

public class CommentResp extends BaseResp {
    private CommentRespData data;

    public CommentRespData getData() {
        return data;
    }

    public void setData(CommentRespData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so it can only be created through an enclosing CommentResp
     * instance.
     */
    public class CommentRespData{
        private Comment commentinfo;

        public Comment getCommentinfo() {
            return commentinfo;
        }

        public void setCommentinfo(Comment commentinfo) {
            this.commentinfo = commentinfo;
        }
    }
}
