/*
 * Response listing one user's comments, carrying that user's summary info, the comment page and a
 * more-pages flag.
 */
package com.jalrora.tt.video.entity;

import java.util.List;

public class UserCommentResp extends BaseResp {
	private UserCommentRespData data;

	public UserCommentRespData getData() {
		return data;
	}

	public void setData(UserCommentRespData data) {
		this.data = data;
	}


	/**
	 * A non-static inner class, so an instance needs an enclosing UserCommentResp.
	 */
	public class UserCommentRespData {
		//评论用户信息
		private UserSimpleInfo commentUserInfo;
		//评论
		private List<Comment>  commentList;
		//是否有更多
		// ==1 有更多，0:无更多
		private int hasmore;

		/**
		 * Null unless set; there is no empty-list default.
		 */
		public List<Comment> getCommentList() {
			return commentList;
		}

		public void setCommentList(List<Comment> commentList) {
			this.commentList = commentList;
		}

		public UserSimpleInfo getCommentUserInfo() {
			return commentUserInfo;
		}

		public void setCommentUserInfo(UserSimpleInfo commentUserInfo) {
			this.commentUserInfo = commentUserInfo;
		}

		/**
		 * Reads 0, meaning no more pages, until set to 1.
		 */
		public int getHasmore() {
			return hasmore;
		}

		public void setHasmore(int hasmore) {
			this.hasmore = hasmore;
		}
	}

}
