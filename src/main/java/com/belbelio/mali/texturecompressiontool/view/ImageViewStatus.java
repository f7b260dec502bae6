package com.belbelio.mali.texturecompressiontool.view;

/**
 * The list of image views that can be displayed on the Texture view.
 */
public enum ImageViewStatus {
	/**
	 * Passed to refreshImageView to choose which view the listeners display.
	 */
	COMPARE_COMPRESSION, COMPARE_IMAGES, ERROR_DISPLAY, MALI_LOGO, SINGLE_IMAGE;
}
