/*
 * Response to system initialization, carrying start-up switches: whether the update SDK is used,
 * whether new messages exist, the message paging bound, a search hint and an ad switch.
 */
package com.jalrora.tt.video.entity;

public class SystemInitResp extends BaseResp {
	private SystemInitRespData data;

	public SystemInitRespData getData() {
		return data;
	}

	public void setData(SystemInitRespData data) {
		this.data = data;
	}


	/**
	 * A non-static inner class, so an instance exists only together with an enclosing
	 * SystemInitResp.
	 */
	public class SystemInitRespData {
		// 是否使用百度升级sdk,true:使用，false:不使用
		private boolean baiduupdateEnable;
		//是否有新消息
		private boolean hasNewmessage;
		//消息下分页，默认为一个月内消息
		private long maxMessagetime;
		//搜索提示，不传是为可配置
		private String searchtip;
		//1:去广告，0:不去广告
		private int adenable;

		/**
		 * A boolean field, so it reads false until set.
		 */
		public boolean isHasNewmessage() {
			return hasNewmessage;
		}

		public void setHasNewmessage(boolean hasNewmessage) {
			this.hasNewmessage = hasNewmessage;
		}

		/**
		 * A long that reads 0 until set.
		 */
		public long getMaxMessagetime() {
			return maxMessagetime;
		}

		public void setMaxMessagetime(long maxMessagetime) {
			this.maxMessagetime = maxMessagetime;
		}

		public String getSearchtip() {
			return searchtip;
		}

		public void setSearchtip(String searchtip) {
			this.searchtip = searchtip;
		}

		public boolean isBaiduupdateEnable() {
			return baiduupdateEnable;
		}

		public void setBaiduupdateEnable(boolean baiduupdateEnable) {
			this.baiduupdateEnable = baiduupdateEnable;
		}

		/**
		 * 1 means ads are removed and 0 means they are not; it reads 0 until set.
		 */
		public int getAdenable() {
			return adenable;
		}

		public void setAdenable(int adenable) {
			this.adenable = adenable;
		}
	}

}
