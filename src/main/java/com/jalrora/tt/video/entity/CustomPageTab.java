package com.jalrora.tt.video.entity;

/**
 * A tab of a custom category (key, title, contenttype, webUrl); the same shape as PageTab.
 */
public class CustomPageTab extends PageTab {
}
