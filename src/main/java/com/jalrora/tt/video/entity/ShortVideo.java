/*
 * Plain data holder for one short video: its playback addresses, SDK playback info, counters,
 * share data and the permission and state flags used for collecting and commenting.
 */
package com.jalrora.tt.video.entity;

/**
 * Counters such as play count and comment count are kept as strings, so no numeric parsing happens
 * here.
 */
public class ShortVideo {
	//视频时长
	private String duration;
	//封面图
	private String coverpic;
	//视频id
	private String id;
	//播放次数
	private String playnum;
	//多分辨率播放原地址1:流畅，2:中等，3:高清 ,4:超高清, 5:4k
	private String[] backUrls;
	//播放地址
	private String playUrl;
	//名称
	private String title;
	//sdk 专用播放信息
	private SdkPlayInfo sdkInfo;
	//是否允许收藏
	private int cancollect;
	//是否允许评论：1允许 2不允许
	private int cancomment;
	//快点分享链接
	private String clickuri;
	//评论数
	private String commentcount;
	//是否已收藏
	private int hascollect;
	//分享内容
	private ShareData shareData;
	//视频播放类别,netplay 播放PlayVideoActivity(默认);livePlayer  google播放器 ytPlayer  youtube播放
	private String openType;

	/**
	 * Null unless set; no default value is assigned in this class.
	 */
	public String getOpenType() {
		return openType;
	}

	public void setOpenType(String openType) {
		this.openType = openType;
	}


	public ShareData getShareData() {
		return shareData;
	}

	public void setShareData(ShareData shareData) {
		this.shareData = shareData;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getCoverpic() {
		return coverpic;
	}

	public void setCoverpic(String coverpic) {
		this.coverpic = coverpic;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPlaynum() {
		return playnum;
	}

	public void setPlaynum(String playnum) {
		this.playnum = playnum;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the stored array reference, so a caller that changes an element changes this
	 * object's URLs too.
	 */
	public String[] getBackUrls() {
		return backUrls;
	}

	public void setBackUrls(String[] backUrls) {
		this.backUrls = backUrls;
	}

	public SdkPlayInfo getSdkInfo() {
		return sdkInfo;
	}

	public void setSdkInfo(SdkPlayInfo sdkInfo) {
		this.sdkInfo = sdkInfo;
	}

	/**
	 * An int that reads 0 until set, since no initial value is given.
	 */
	public int getCancollect() {
		return cancollect;
	}

	public void setCancollect(int cancollect) {
		this.cancollect = cancollect;
	}

	/**
	 * Reads 0 when never set, which matches neither 1 (allowed) nor 2 (not allowed).
	 */
	public int getCancomment() {
		return cancomment;
	}

	public void setCancomment(int cancomment) {
		this.cancomment = cancomment;
	}

	public String getClickuri() {
		return clickuri;
	}

	public void setClickuri(String clickuri) {
		this.clickuri = clickuri;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	/**
	 * Like the other int flags, this is 0 until a setter is called.
	 */
	public int getHascollect() {
		return hascollect;
	}

	public void setHascollect(int hascollect) {
		this.hascollect = hascollect;
	}
}
