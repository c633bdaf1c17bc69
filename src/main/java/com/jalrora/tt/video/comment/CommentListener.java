/*
 * Callbacks for two comment actions: sending a reply to a comment and deleting a comment's item
 * view.
 */
package com.jalrora.tt.video.comment;

import com.jalrora.tt.video.entity.Comment;
import com.jalrora.tt.video.around.CommentItemView;

public interface CommentListener {
    void onReply(Comment comment, String content, String replyTo);

    void onCommentDeleted(CommentItemView itemview);
}
