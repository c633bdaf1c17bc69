/*
 * Response wrapper that adds a circle list payload to the BaseResp fields, with a flag saying
 * whether further pages exist.
 */
package com.jalrora.tt.video.entity;

import java.util.List;

public class QuanZiListResp extends BaseResp {
	private QuanZiListRespData data;

	public QuanZiListRespData getData() {
		return data;
	}

	public void setData(QuanZiListRespData data) {
		this.data = data;
	}


	/**
	 * As a non-static inner class, each instance is tied to an enclosing QuanZiListResp and cannot
	 * be created without one.
	 */
	public class QuanZiListRespData {
		//圈子
		private List<CircleInfo> list;
		//是否有更多 1:有更多，0:无更多
		private int hasmore;

		public List<CircleInfo> getList() {
			return list;
		}

		public void setList(List<CircleInfo> list) {
			this.list = list;
		}

		public int getHasmore() {
			return hasmore;
		}

		public void setHasmore(int hasmore) {
			this.hasmore = hasmore;
		}
	}

}
