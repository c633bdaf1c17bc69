/*
 * Callback pair for showing or hiding a back control; ResultFragmentFactory implements it by
 * swapping its back and full-screen buttons.
 */
package com.jalrora.tt.video.fragment.factory;

public interface HotPointListener {
	void showBackButton();
	void hideBackButton();
}
