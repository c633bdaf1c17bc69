/*
 * Response for playing one short video, whose payload carries the video itself, a page of its
 * comments with a more-pages flag, and recommended short videos.
 */
package com.jalrora.tt.video.entity;

import java.util.List;

public class ShortvideoPlayResp extends BaseResp {
	private ShortvideoPlayRespData data;

	public ShortvideoPlayRespData getData() {
		return data;
	}

	public void setData(ShortvideoPlayRespData data) {
		this.data = data;
	}


	/**
	 * A non-static inner class, so each instance needs an enclosing ShortvideoPlayResp.
	 */
	public class ShortvideoPlayRespData {
		// comments备注是否有更多
		private int hasmore;
		//评论
		private List<Comment>  comments;
		//推荐短视频
		private List<ShortVideo> recommend;
		//短视频信息
		private ShortVideo shortvideoinfo;


		/**
		 * This flag refers to the comments list only, not to the recommendations.
		 */
		public int getHasmore() {
			return hasmore;
		}

		public void setHasmore(int hasmore) {
			this.hasmore = hasmore;
		}

		/**
		 * Null when the payload never set it; no empty-list default exists here.
		 */
		public List<Comment> getComments() {
			return comments;
		}

		public void setComments(List<Comment> comments) {
			this.comments = comments;
		}

		public List<ShortVideo> getRecommend() {
			return recommend;
		}

		public void setRecommend(List<ShortVideo> recommend) {
			this.recommend = recommend;
		}

		public ShortVideo getShortvideoinfo() {
			return shortvideoinfo;
		}

		public void setShortvideoinfo(ShortVideo shortvideoinfo) {
			this.shortvideoinfo = shortvideoinfo;
		}
	}

}
