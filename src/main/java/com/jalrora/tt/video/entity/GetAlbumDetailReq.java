/*
 * Adds nothing to ShareReq; it only gives the album-detail request its own type.
 */
package com.jalrora.tt.video.entity;

public class GetAlbumDetailReq extends ShareReq {

}
