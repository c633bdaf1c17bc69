/*
 * Reply with a page of comments and a total count inside data, next to the common retcode and
 * message.
 */
package com.jalrora.tt.video.entity;

import java.util.List;

public class GetCommentResp extends BaseResp {
    private GetCommentRespData data;

    public GetCommentRespData getData() {
        return data;
    }

    public void setData(GetCommentRespData data) {
        this.data = data;
    }

    public class GetCommentRespData {
        private List<Comment> comments;
        /**
         * Kept apart from the comments list, so the size of that list alone does not give this
         * number.
         */
        private long totalCount;

        public List<Comment> getComments() {
            return comments;
        }

        public void setComments(List<Comment> comments) {
            this.comments = comments;
        }

        public long getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(long totalCount) {
            this.totalCount = totalCount;
        }
    }
}
