/*
 * Extends Album with follow-list state: whether new episodes exist, whether the album is followed,
 * and an update text.
 */
package com.jalrora.tt.video.entity;

public class ZhuiData extends Album {
	// ：1有新片，2，无新片
	private int hasnew;
	//追剧状态：1追剧，2：未追剧，用于标识是否追剧
	private int haszhui;
	//追剧状态 文案信息：如果更新，提示最近更新文案：如：更新至第20集；已完结 - 26集；
	private String updateinfo;

	/**
	 * Reads 0 until set, outside the 1 (new) or 2 (none) codes.
	 */
	public int getHasnew() {
		return hasnew;
	}

	public void setHasnew(int hasnew) {
		this.hasnew = hasnew;
	}

	public int getHaszhui() {
		return haszhui;
	}

	public void setHaszhui(int haszhui) {
		this.haszhui = haszhui;
	}

	public String getUpdateinfo() {
		return updateinfo;
	}

	public void setUpdateinfo(String updateinfo) {
		this.updateinfo = updateinfo;
	}
}
