package com.belbelio.mali.texturecompressiontool.utility;

import java.io.File;

/**
 * This enumeration class serves for providing functionality of easy way for retrieving any path to image icon associated
 * with the Texture Compression Tool.
 *
 */
public enum IconRegistry {

	/**
	 * Each path is relative to the plugin root and uses the platform separator, for example
	 * "icons/mali.png" on Unix-like systems.
	 */
	FILE_NOT_FOUND_32(getIconDir().concat("malifilenotfound32.png")),

	FILE_NOT_FOUND_64(getIconDir().concat("malifilenotfound64.png")),

	ICON_3D(getIconDir().concat("3d.png")),

	ICON_ABOUT(getIconDir().concat("about.png")),

	/**
	 * This file name ends in upper-case ".PNG". On case-sensitive file systems the lookup needs
	 * this exact case.
	 */
	ICON_COMPARE_IMAGES(getIconDir().concat("compare_images.PNG")),

	ICON_COMPRESS(getIconDir().concat("compress.png")),

	ICON_FILTER_IMAGES(getIconDir().concat("filter.png")),

	ICON_FIT_IN_VIEW(getIconDir().concat("fit_in_view.png")),

	ICON_MALI(getIconDir().concat("mali.png")),

	ICON_MALI_COLOR(getIconDir().concat("malilogo_color.png")),

	ICON_MOUSE_CURSOR(getIconDir().concat("mousecursor.png")),

	ICON_MOUSE_HAND__GRAB_CURSOR(getIconDir().concat("hand_grap_cursor.gif")),

	ICON_MOUSE_HAND_CURSOR(getIconDir().concat("hand_open_cursor.gif")),

	ICON_OPEN_IMAGES(getIconDir().concat("open_images.png")),

	ICON_ORIGINAL_SIZE(getIconDir().concat("original_size.png")),

	ICON_REMOVE_ALL(getIconDir().concat("remove_all.png")),

	ICON_REMOVE_SELECTION(getIconDir().concat("remove_selection.png")),

	ICON_SAVE_IMAGE(getIconDir().concat("save_image.gif")),

	ICON_SET_ETCPACK_DIRECTORY(getIconDir().concat("find.png")),

	ICON_SET_OUTPUT_DIRECTORY(getIconDir().concat("set_output_directory.png")),

	ICON_SORT_IMAGES_ASCEND(getIconDir().concat("sort_ascend.png")),

	ICON_SORT_IMAGES_DESCEND(getIconDir().concat("sort_descend.png")),

	/**
	 * ICON_STATUS_DONE uses the same file as ICON_COMPRESS, so both constants return the same
	 * path.
	 */
	ICON_STATUS_DONE(getIconDir().concat("compress.png")),

	ICON_STATUS_IN_COMPRESSION(getIconDir().concat("hourglass.png")),

	ICON_STOP_COMPRESSION(getIconDir().concat("stop_compression.png")),

	ICON_TILES(getIconDir().concat("tiles.png")),

	ICON_TOOL_LOGO_16(getIconDir().concat("TCTLogo16.png")),

	ICON_TOOL_LOGO_32(getIconDir().concat("TCTLogo32.png")),

	ICON_TOOL_LOGO_64(getIconDir().concat("TCTLogo64.png"));

	/**
	 * Relative directory of folder where icons are saved
	 */
	private static String getIconDir() {
		// This is a method rather than a static field because enum constants are created before
		// other static fields are initialised. A non-constant field would not yet be set when the
		// constant arguments are evaluated.
		return "icons" + File.separatorChar; //$NON-NLS-1$
	}

	/**
	 * Relative path of specific icon as represented in enum constructor
	 */
	private String iconName;

	private IconRegistry(final String iconName) {
		this.iconName = iconName;
	}

	/**
	 * @return the path to image relative to root directory of Texture Compression Tool plugin.
	 */
	public String getIconPath() {
		return iconName;
	}
}
