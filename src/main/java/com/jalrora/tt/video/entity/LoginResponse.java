package com.jalrora.tt.video.entity;

/**
 * Reply of FilmApi.login; nothing reads more than the base fields.
 */
public class LoginResponse extends BaseResp {
}
