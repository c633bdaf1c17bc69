package com.jalrora.tt.video.entity;

/**
 * A tab of a common page (key and title); the same shape as PageTab.
 */
public class CommonPageTab extends PageTab {
}
