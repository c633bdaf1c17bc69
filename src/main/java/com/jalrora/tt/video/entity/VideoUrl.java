/*
 * Describes one episode or video entry with its title, order, duration, playback address, source
 * type and images. Fields marked with the ORMLite DatabaseField annotation map to table columns.
 * coverpic and sdkInfo carry no annotation, so they are not stored and come back null on objects
 * loaded from the database.
 */
package com.jalrora.tt.video.entity;

import com.j256.ormlite.field.DatabaseField;

/**
 * All flag and code values here are strings, such as "1" or "2", so any check against them must
 * compare text rather than numbers.
 */
public class VideoUrl {
	//是否免费:1免费，2收费
	@DatabaseField
	private String contenttype;
	//子标题
	@DatabaseField
	private String subTitle;
	//视频名称
	@DatabaseField
	private String title;
	//封面图
	private String coverpic;
	//id
	@DatabaseField
	private String id;
	//是否离线：1离线，2 未离线
	@DatabaseField
	private String isoffline;
	//是否收费：
	@DatabaseField
	private String ispurchase;
	//播放地址
	@DatabaseField
	private String playurl;
	//节目时长:00:00
	@DatabaseField
	private String period;
	//视频第几集
	@DatabaseField
	private String videoorder;
	//播放源信息 1：代表乐视，2:腾讯，3为m3u8地址
	@DatabaseField
	private String opentype;
	//竖版图片
	@DatabaseField
	private String verPic;
	//音乐视频，横向大图
	@DatabaseField
	private String horPic;

	// 视频 sdk播放信息
	//数据库不用保存 播放对象信息
	private SdkPlayInfo sdkInfo;

	public String getHorPic() {
		return horPic;
	}

	public void setHorPic(String horPic) {
		this.horPic = horPic;
	}

	public String getVerPic() {
		return verPic;
	}

	public void setVerPic(String verPic) {
		this.verPic = verPic;
	}

	/**
	 * Holds source codes as text: "1", "2" or "3".
	 */
	public String getOpentype() {
		return opentype;
	}

	public void setOpentype(String opentype) {
		this.opentype = opentype;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Kept as text, so sorting by this value as a string would put "10" ahead of "2".
	 */
	public String getVideoorder() {
		return videoorder;
	}

	public void setVideoorder(String videoorder) {
		this.videoorder = videoorder;
	}

	/**
	 * Holds the duration as text in the form 00:00, not as a number of seconds.
	 */
	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getPlayurl() {
		return playurl;
	}

	public void setPlayurl(String playurl) {
		this.playurl = playurl;
	}

	public String getIspurchase() {
		return ispurchase;
	}

	public void setIspurchase(String ispurchase) {
		this.ispurchase = ispurchase;
	}

	public String getIsoffline() {
		return isoffline;
	}

	public void setIsoffline(String isoffline) {
		this.isoffline = isoffline;
	}


	public String getContenttype() {
		return contenttype;
	}

	public void setContenttype(String contenttype) {
		this.contenttype = contenttype;
	}


	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Not annotated for the database, so only in-memory objects keep this value.
	 */
	public String getCoverpic() {
		return coverpic;
	}

	public void setCoverpic(String coverpic) {
		this.coverpic = coverpic;
	}

	/**
	 * Kept only in memory; an object read back from the database has null here.
	 */
	public SdkPlayInfo getSdkInfo() {
		return sdkInfo;
	}

	public void setSdkInfo(SdkPlayInfo sdkInfo) {
		this.sdkInfo = sdkInfo;
	}
}
