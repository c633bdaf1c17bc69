package com.jalrora.tt.video.entity;

/**
 * Sends only the common request fields.
 */
public class PlayreportReq extends BaseReq {
}
