/*
 * Request for sharing an album, adding the album id and share target to the base request
 * parameters.
 */
package com.jalrora.tt.video.entity;

import java.util.Map;

public class ShareReq extends BaseReq{
	private String albumId;
	private String shareto;

	@Override
	public Map<String, Object> toMap() {
		// The keys are put after the base entries, so they replace any same-named key already in
		// the map.
		Map<String,Object> m = super.toMap();
		m.put("albumId",albumId);
		m.put("shareto",shareto);
		return m;
	}

	public String getShareto() {
		return shareto;
	}

	public void setShareto(String shareto) {
		this.shareto = shareto;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}
}
