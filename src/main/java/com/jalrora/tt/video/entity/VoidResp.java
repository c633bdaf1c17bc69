/*
 * Adds no fields or methods, so it carries only what BaseResp holds.
 */
package com.jalrora.tt.video.entity;

public class VoidResp extends BaseResp {
}
