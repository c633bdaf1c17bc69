/*
 * Collects the parameters common to API requests, such as client and OS versions, connection and
 * device details, tokens, screen metrics, carrier and channel, and turns them into a key/value map
 * through toMap. Defaults are filled when the object is built: apiVer "v1.0", os "android", istest
 * 0, osVersion from the running SDK level and reqtime from the current clock in milliseconds.
 * Callers set the rest through setters before calling toMap; any field left unset is written into
 * the map as a null value, which HashMap accepts.
 */
package com.jalrora.tt.video.entity;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class BaseReq implements MapEntity {
	private String apiVer = "v1.0";
	private String sign;
	private String clientVersionName;
	private String connType;
	private String deviceType;
	private String devtoken;
	/**
	 * Captured once at construction, so a request object kept and sent later still carries its
	 * creation time unless setReqtime replaces it.
	 */
	private String reqtime = System.currentTimeMillis() + "";
	private String os = "android";
	/**
	 * Build.VERSION.SDK_INT is the device's API level, stored as text, e.g. level 23 becomes "23".
	 */
	private String osVersion = Build.VERSION.SDK_INT + "";
	private String devmode;
	private String appUserid;
	private Integer clientVersionCode;
	/**
	 * Boxed Integer defaulting to 0, so it reaches the map as 0 unless changed.
	 */
	private Integer istest = 0;
	private String token;
	private String imsi;
	private String dpi;
	private String screenwidth;
	private String screenheight;
	private String vendor;
	private String screendensity;
	private String carrier;
	private String channelid;


	/**
	 * Empty because every default comes from a field initialiser, and those run before this body.
	 */
	public BaseReq(){
	}


	/**
	 * Builds a new HashMap on each call, so a caller changing the returned map does not alter this
	 * object; sign is copied as it was set, since nothing in this class computes it.
	 */
	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("apiVer", this.apiVer);
		params.put("clientVersionName", this.clientVersionName);
		params.put("connType", this.connType);
		params.put("deviceType", this.deviceType);
		params.put("devtoken", this.devtoken);
		params.put("reqtime", this.reqtime);
		params.put("os", this.os);
		params.put("osVersion", this.osVersion);
		params.put("devmode", this.devmode);
		params.put("appUserid", this.appUserid);
		params.put("clientVersionCode", this.clientVersionCode);
		params.put("istest", this.istest);
		params.put("sign", this.sign);
		params.put("token",this.token);
		params.put("imsi",this.imsi);
		params.put("dpi",this.dpi);
		params.put("screenwidth",this.screenwidth);
		params.put("screenheight",this.screenheight);
		params.put("vendor",this.vendor);
		params.put("screendensity",this.screendensity);
		params.put("carrier",this.carrier);
		params.put("channelid",this.channelid);
		// uuid is declared at the end of the class, but its initial value is null just like the
		// fields above, so it reaches the map as null until setUuid is called.
		params.put("uuid",this.uuid);
		return params;
	}

	public String getApiVer() {
		return apiVer;
	}

	public void setApiVer(String apiVer) {
		this.apiVer = apiVer;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getClientVersionName() {
		return clientVersionName;
	}

	public void setClientVersionName(String clientVersionName) {
		this.clientVersionName = clientVersionName;
	}

	public String getConnType() {
		return connType;
	}

	public void setConnType(String connType) {
		this.connType = connType;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDevtoken() {
		return devtoken;
	}

	public void setDevtoken(String devtoken) {
		this.devtoken = devtoken;
	}

	public String getReqtime() {
		return reqtime;
	}

	public void setReqtime(String reqtime) {
		this.reqtime = reqtime;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getDevmode() {
		return devmode;
	}

	public void setDevmode(String devmode) {
		this.devmode = devmode;
	}

	public String getAppUserid() {
		return appUserid;
	}

	public void setAppUserid(String appUserid) {
		this.appUserid = appUserid;
	}

	public Integer getClientVersionCode() {
		return clientVersionCode;
	}

	public void setClientVersionCode(Integer clientVersionCode) {
		this.clientVersionCode = clientVersionCode;
	}

	public Integer getIstest() {
		return istest;
	}

	public void setIstest(Integer istest) {
		this.istest = istest;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}



	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setDpi(String dpi) {
		this.dpi = dpi;
	}

	public void setScreenwidth(String screenwidth) {
		this.screenwidth = screenwidth;
	}

	public void setScreenheight(String screenheight) {
		this.screenheight = screenheight;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public void setScreendensity(String screendensity) {
		this.screendensity = screendensity;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}


	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public void setAndroidid(String androidid) {
		this.androidid = androidid;
	}

	private String androidid;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	private String uuid;
}
