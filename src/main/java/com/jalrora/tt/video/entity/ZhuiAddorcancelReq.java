/*
 * Request that adds or cancels following an album, sending the album id and an action code with
 * the base parameters.
 */
package com.jalrora.tt.video.entity;

import java.util.Map;

public class ZhuiAddorcancelReq extends BaseReq {
	private String albumid;
	// ：1追剧，2取消追剧
	private int action;

	@Override
	public Map<String, Object> toMap() {
		// The int action is boxed into the map; an unset action sends 0, which is neither 1
		// (follow) nor 2 (cancel).
		Map<String,Object> m = super.toMap();
		m.put("albumid",albumid);
		m.put("action",action);
		return m;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getAlbumid() {
		return albumid;
	}

	public void setAlbumid(String albumid) {
		this.albumid = albumid;
	}
}
