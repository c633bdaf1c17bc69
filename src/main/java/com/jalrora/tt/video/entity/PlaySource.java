/*
 * Holds one playback source for a video, with its code, icon, name and update text and the list of
 * episode URLs offered by that source. The episode list starts out as an empty list, so a new
 * object can be added to without a setter call.
 */
package com.jalrora.tt.video.entity;

import java.util.ArrayList;
import java.util.List;

public class PlaySource {
	//视频源 code
	private String soucecode;
	// iphone: 播放源图标(1080*360)
	private String sourceicon;
	// iphone: 播放源名称
	private String sourcename;
	// 更新信息
	private String updateinfo;
	//集信息
	private List<VideoUrl> videos = new ArrayList<VideoUrl>();

	/**
	 * Only calls the Object constructor; the episode list is already set by its field initializer
	 * before this body runs.
	 */
	public PlaySource() {
		super();
	}

	public String getSoucecode() {
		return soucecode;
	}

	public void setSoucecode(String soucecode) {
		this.soucecode = soucecode;
	}

	public String getSourceicon() {
		return sourceicon;
	}

	public void setSourceicon(String sourceicon) {
		this.sourceicon = sourceicon;
	}

	public String getSourcename() {
		return sourcename;
	}

	public void setSourcename(String sourcename) {
		this.sourcename = sourcename;
	}

	public List<VideoUrl> getVideos() {
		return videos;
	}

	/**
	 * Replaces the list reference itself, so passing null undoes the empty-list default and later
	 * getVideos calls return null.
	 */
	public void setVideos(List<VideoUrl> videos) {
		this.videos = videos;
	}

	public String getUpdateinfo() {
		return updateinfo;
	}

	public void setUpdateinfo(String updateinfo) {
		this.updateinfo = updateinfo;
	}

}
