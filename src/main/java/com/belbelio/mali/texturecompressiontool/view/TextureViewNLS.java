/*
 * Holds the texture view's localised strings as public static fields, filled from the textureView
 * message bundle when the class is first initialised. NLS.initializeMessages matches each field by
 * its exact name to a key in that bundle, so renaming a field needs the same change to the key. A
 * field with no matching key gets a placeholder message instead of staying null.
 */
package com.belbelio.mali.texturecompressiontool.view;

import org.eclipse.osgi.util.NLS;

public class TextureViewNLS extends NLS {

	/**
	 * Base name of the properties bundle, looked up on the classpath, so it points at
	 * textureView.properties in the view package.
	 */
	private static final String BUNDLE_NAME = "com.belbelio.mali.texturecompressiontool.view.textureView"; //$NON-NLS-1$
	public static String analytics_description;
	public static String ASTCENC_PROGRAM;
	public static String cannot_compare_images;
	public static String cannot_find_command;
	public static String COMPRESS_MIPMAPS;
	public static String COMPRESSED_IMAGE;
	public static String COMPRESSION_PARAMETERS;
	public static String DIFFERENCE;
	public static String DIFFERENCE_FACTOR;
	public static String DIFFERENCE_FACTOR_TIP;
	public static String error_loading_dds_name;
	public static String error_loading_dds_text;
	public static String error_loading_image_name;
	public static String error_loading_image_text;
	public static String ETCPACK_PROGRAM;
	public static String exposure_adjustment;
	public static String exposure_adjustment_tooltip;
	public static String FILE_PATH;
	public static String hdr_differences_info;
	public static String hdr_image_flipped_both_info;
	public static String hdr_image_flipped_horizontally_info;
	public static String hdr_image_flipped_vertically_info;
	public static String images_not_same_size;
	public static String MAGICK_CONVERT_PROGRAM;
	public static String mali_logo_tip;
	public static String MIPMAP_LEVEL;
	public static String MIPMAP_SCALING;
	public static String ORIGINAL_IMAGE;
	public static String OUTPUT_DIRECTORY;
	public static String OUTPUT_DIRECTORY_TIPTEXT;
	public static String preference_description;

	public static String SELECT_ASTCENC;

	public static String SELECT_ETCPACK;
	public static String SELECT_OUTPUT_DIRECTORY;

	public static String WorkbenchPreferenceRoot_ASTCsupportFileFieldEditor_labelText;
	public static String WorkbenchPreferenceRoot_compressorFileFieldEditor_labelText;
	public static String WorkbenchPreferenceRoot_HDR_conversion;
	public static String WorkbenchPreferenceRoot_HDR_conversion_filmic;
	public static String WorkbenchPreferenceRoot_HDR_conversion_linear;

	public static String WorkbenchPreferenceRoot_other_labelText;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, TextureViewNLS.class);
	}

	/**
	 * Private because the class is only used through its static fields.
	 */
	private TextureViewNLS() {
	}
}
