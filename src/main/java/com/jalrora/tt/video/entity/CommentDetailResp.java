/*
 * Response whose data holds one comment, a page of replies and a more-replies flag, each null or 0
 * until set.
 */
package com.jalrora.tt.video.entity;

import java.util.List;

public class CommentDetailResp  extends BaseResp{
    private CommentDetailRespData data;

    public CommentDetailRespData getData() {
        return data;
    }

    public void setData(CommentDetailRespData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so other code can only create it through an enclosing instance, as
     * in outer.new CommentDetailRespData().
     */
    public class CommentDetailRespData{
        private Comment comment;
        private int hasmorereply;
        /**
         * Separate from the comment's own replyList; nothing here links the two lists or checks
         * them against hasmorereply.
         */
        private List<Comment> replylist;

        public Comment getComment() {
            return comment;
        }

        public void setComment(Comment comment) {
            this.comment = comment;
        }

        public int getHasmorereply() {
            return hasmorereply;
        }

        public void setHasmorereply(int hasmorereply) {
            this.hasmorereply = hasmorereply;
        }

        public List<Comment> getReplylist() {
            return replylist;
        }

        public void setReplylist(List<Comment> replylist) {
            this.replylist = replylist;
        }
    }
}
