/*
 * Request that uploads the device push token, adding that token to the base request parameters.
 */
package com.jalrora.tt.video.entity;

import java.util.Map;

public class UploadPushTokenReq extends BaseReq {
	private String pushDevToken;
	private String uid;

	@Override
	public Map<String, Object> toMap() {
		// Only pushDevToken is added here; uid is kept on the object but does not enter this map.
		Map<String,Object> m = super.toMap();
		m.put("pushDevToken",pushDevToken);
		return m;
	}

	public String getPushDevToken() {
		return pushDevToken;
	}

	public void setPushDevToken(String pushDevToken) {
		this.pushDevToken = pushDevToken;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
