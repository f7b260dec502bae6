/*
 * Holds the user-visible text of the texture compression settings dialog as public static strings,
 * filled in from a localized properties bundle. Eclipse's NLS loader runs once, when the class is
 * first initialized, and copies each bundle entry into the static field of the same name. Dialog
 * code therefore reads plain fields rather than looking up keys. Labels, tooltips and error texts
 * for the ETC, ETC2 and ASTC tabs and for the profile controls all use this one mechanism.
 */
package com.belbelio.mali.texturecompressiontool.compression;

import org.eclipse.osgi.util.NLS;

public class CompressorSettingsDialogNLS extends NLS {
	/**
	 * Base name of the properties bundle, found on the classpath as
	 * compressionSettingsDialog.properties in this package, along with any locale-suffixed
	 * variants. It differs from the class name, so renaming one does not rename the other. The
	 * trailing marker tells Eclipse's string externalization check to leave this literal
	 * untranslated.
	 */
	private static final String BUNDLE_NAME = "com.belbelio.mali.texturecompressiontool.compression.compressionSettingsDialog"; //$NON-NLS-1$

	/**
	 * Each field's name is its key in the bundle, matched case-sensitively. If a field is renamed
	 * but its key is not, the field holds NLS's missing-message placeholder instead of the text.
	 * Fields must stay public, static and non-final so the loader can assign them.
	 */
	public static String CANCEL;
	public static String OK;
	public static String YES;
	public static String NO;

	/**
	 * Fields are bound by name, not by position, so their order and grouping here only help
	 * reading and can be rearranged freely.
	 */
	public static String COMPRESSION_OPTIONS;

	//{ ETC Tab
	public static String ETC_TAB_ITEM;
	/**
	 * Fields ending in _TIP are independent keys: the loader does not link them to the field with
	 * the same stem, so each label and its tooltip need separate bundle entries.
	 */
	public static String ETC_TAB_ITEM_TIP;
	public static String ETC_COMPRESSION_OPTIONS;

	// Preset
	public static String ETC_PRESET;

	// Compression mode
	public static String COMPRESSION_MODE;
	/**
	 * A key missing from the bundle affects only its own field; every other field in the class
	 * still receives its text.
	 */
	public static String COMPRESSION_MODE_FAST;
	public static String COMPRESSION_MODE_FAST_TIP;
	public static String COMPRESSION_MODE_SLOW;
	public static String COMPRESSION_MODE_SLOW_TIP;

	// Error metric
	public static String ERROR_METRIC;
	public static String ERROR_METRIC_NONPERCEPTUAL;
	public static String ERROR_METRIC_NONPERCEPTUAL_TIP;
	public static String ERROR_METRIC_PERCEPTUAL;
	public static String ERROR_METRIC_PERCEPTUAL_TIP;

	// Mipmap generation
	public static String MIPMAP_GENERATION;

	// Alpha handling
	public static String ALPHA_HANDLING;
	/**
	 * Bundle entries with no matching field do not stop loading, so deleting a field here does not
	 * break the rest of the dialog's text.
	 */
	public static String ALPHA_IGNORE;
	public static String ALPHA_IGNORE_TIP;
	public static String ALPHA_ATLAS;
	public static String ALPHA_ATLAS_TIP;
	public static String ALPHA_COMPRESSED_IMAGE;
	public static String ALPHA_COMPRESSED_IMAGE_TIP;
	public static String ALPHA_UNCOMPRESSED_IMAGE;
	public static String ALPHA_UNCOMPRESSED_IMAGE_TIP;

	// Compression codec
	public static String COMPRESSION_CODEC;
	/**
	 * A new option needs a field here and a matching entry in the base properties file.
	 * Locale-specific files only override the base text, so a key absent from a translation falls
	 * back to the base value.
	 */
	public static String COMPRESSION_CODEC_ETC1;
	public static String COMPRESSION_CODEC_ETC1_TIP;
	public static String COMPRESSION_CODEC_ETC2;
	public static String COMPRESSION_CODEC_ETC2_TIP;
	public static String COMPRESSION_CODEC_ASTC;
	public static String COMPRESSION_CODEC_ASTC_TIP;

	// Output file format
	public static String OUTPUT_FILE_FORMAT;
	public static String OUTPUT_FILE_FORMAT_KTX;
	public static String OUTPUT_FILE_FORMAT_KTX_TIP;
	public static String OUTPUT_FILE_FORMAT_PKM;
	public static String OUTPUT_FILE_FORMAT_PKM_TIP;

	// Mipmap generation
	public static String ENABLE_MIPMAP;
	public static String ENABLE_MIPMAP_TIP;
	//}

	//{ ETC2 Tab
	public static String ETC2_COMPRESSION_FORMATS;
	/**
	 * All tabs share one bundle, so a new key must not reuse the name of any entry already present
	 * in the file.
	 */
	public static String COMPRESSED_RGB8_ETC2;
	public static String COMPRESSED_RGB8_ETC2_TIP;
	public static String COMPRESSED_SIGNED_R11_EAC;
	public static String COMPRESSED_SIGNED_R11_EAC_TIP;
	public static String COMPRESSED_SIGNED_RG11_EAC;
	public static String COMPRESSED_SIGNED_RG11_EAC_TIP;
	public static String COMPRESSED_RGBA8_ETC2_EAC;
	public static String COMPRESSED_RGBA8_ETC2_EAC_TIP;
	public static String COMPRESSED_R11_EAC;
	public static String COMPRESSED_R11_EAC_TIP;
	public static String COMPRESSED_RG11_EAC;
	public static String COMPRESSED_RG11_EAC_TIP;
	public static String COMPRESSED_RGB8_PUNCHTHROUGH_ALPHA1_ETC2;
	public static String COMPRESSED_RGB8_PUNCHTHROUGH_ALPHA1_ETC2_TIP;
	//}

	public static String SAVE_PROFILES_ERROR_NAME;
	public static String SAVE_PROFILES_ERROR_TEXT;
	public static String SAVE_PROFILE_ERROR_NAME;
	public static String SAVE_PROFILE_ERROR_TEXT;
	public static String LOAD_PROFILES_ERROR_NAME;
	public static String LOAD_PROFILES_ERROR_TEXT;
	public static String LOAD_PROFILE_ERROR_NAME;
	public static String SAVE_PROFILE_WINDOW_NAME;
	public static String SAVE_PROFILE_LABEL_TEXT;

	/**
	 * Profile control texts bind the same way as the tab texts, even though they are declared
	 * between the ETC2 and ASTC groups.
	 */
	public static String PROFILES_LABEL;
	public static String PROFILES_LABEL_TIP;
	public static String PROFILES_COMBO_TIP;
	public static String PROFILES_BUTTON_TIP;
	public static String PROFILES_COMBO_DEFAULT;

	// - ASTC Tab
	public static String ASTC_TAB_ITEM;
	public static String ASTC_TAB_ITEM_TIP;
	public static String ASTC_PRESET;

	/**
	 * Each ASTC group follows the same pattern: a group name, optional tooltip and option labels,
	 * each with its own bundle key.
	 */
	public static String ASTC_COMPRESSION_SUBMODE_GROUP_NAME;
	public static String ASTC_COMPRESSION_SUBMODE_GROUP_NAME_TIP;
	public static String ASTC_COMPRESSION_SUBMODE_LDR_LINEAR;
	public static String ASTC_COMPRESSION_SUBMODE_LDR_LINEAR_TIP;
	public static String ASTC_COMPRESSION_SUBMODE_LDR_SRGB;
	public static String ASTC_COMPRESSION_SUBMODE_LDR_SRGB_TIP;
	public static String ASTC_COMPRESSION_SUBMODE_HDR;
	public static String ASTC_COMPRESSION_SUBMODE_HDR_TIP;

	public static String ASTC_BLOCKSIZE_GROUP_NAME;
	public static String ASTC_BLOCKSIZE_GROUP_NAME_TIP;
	public static String ASTC_BLOCKSIZE_TEXTURE_2D;
	public static String ASTC_BLOCKSIZE_TEXTURE_2D_TIP;
	/**
	 * The X, Y and Z size labels are separate keys, so each axis can be translated or changed on
	 * its own.
	 */
	public static String ASTC_BLOCKSIZE_TEXTURE_SIZE_X;
	public static String ASTC_BLOCKSIZE_TEXTURE_SIZE_Y;
	public static String ASTC_BLOCKSIZE_TEXTURE_3D;
	public static String ASTC_BLOCKSIZE_TEXTURE_3D_TIP;
	public static String ASTC_BLOCKSIZE_TEXTURE_SIZE_Z;
	public static String ASTC_BLOCKSIZE_BITRATE;
	public static String ASTC_BLOCKSIZE_BITRATE_TIP;
	public static String ASTC_BITS_PER_PIXEL;
	/**
	 * The error title and message for this group are two keys, so a dialog showing both needs both
	 * entries present in the bundle.
	 */
	public static String ASTC_BITRATE_ERROR_TEXT;
	public static String ASTC_BITRATE_ERROR_NAME;

	public static String ASTC_COMPRESSION_MODE_GROUP_NAME;
	public static String ASTC_COMPRESSION_MODE_GROUP_NAME_TIP;
	public static String ASTC_COMPRESSION_MODE_VERY_FAST;
	public static String ASTC_COMPRESSION_MODE_VERY_FAST_TIP;
	public static String ASTC_COMPRESSION_MODE_FAST;
	public static String ASTC_COMPRESSION_MODE_FAST_TIP;
	public static String ASTC_COMPRESSION_MODE_MEDIUM;
	public static String ASTC_COMPRESSION_MODE_MEDIUM_TIP;
	public static String ASTC_COMPRESSION_MODE_THOROUGH;
	public static String ASTC_COMPRESSION_MODE_THOROUGH_TIP;
	public static String ASTC_COMPRESSION_MODE_EXHAUSTIVE;
	public static String ASTC_COMPRESSION_MODE_EXHAUSTIVE_TIP;

	public static String ASTC_OTHER_OPTIONS;
	public static String ASTC_OTHER_OPTIONS_TIP;
	public static String ASTC_OTHER_OPTIONS_APPLY;
	public static String ASTC_OTHER_OPTIONS_MULTITHREADING_GROUP_NAME;
	public static String ASTC_OTHER_OPTIONS_MULTITHREADING_TIP;
	public static String ASTC_OTHER_OPTIONS_MULTITHREADING_DESCRIPTION;
	public static String ASTC_OTHER_OPTIONS_SIGNED_LINEAR_GROUP_NAME;
	public static String ASTC_OTHER_OPTIONS_SIGNED_LINEAR_TIP;
	public static String ASTC_OTHER_OPTIONS_SIGNED_LINEAR_DESCRIPTION;
	public static String ASTC_OTHER_OPTIONS_FORCE_HDR_GROUP_NAME;
	public static String ASTC_OTHER_OPTIONS_FORCE_HDR_GROUP_TIP;
	public static String ASTC_OTHER_OPTIONS_FORCE_HDR_DESCRIPTION;
	public static String ASTC_OTHER_OPTIONS_FORCE_HDR_ALPHA_HDR;
	public static String ASTC_OTHER_OPTIONS_FORCE_HDR_ALPHA_LDR;

	/**
	 * Swizzle labels for the individual channels are separate keys. Adding a channel choice needs
	 * a new field plus bundle entry; it is not derived from the existing ones.
	 */
	public static String ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_PATTERN;
	public static String ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_GROUP_NAME;
	public static String ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_0;
	public static String ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_1;
	public static String ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_R;
	public static String ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_G;
	public static String ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_B;
	public static String ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_A;
	public static String ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_Z;
	public static String ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_DECODING_GROUP_NAME;
	public static String ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_R_DECODING_TIP;
	public static String ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_G_DECODING_TIP;
	public static String ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_B_DECODING_TIP;
	public static String ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_A_DECODING_TIP;
	public static String ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_ENCODING_GROUP_NAME;
	public static String ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_R_ENCODING_TIP;
	public static String ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_G_ENCODING_TIP;
	public static String ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_B_ENCODING_TIP;
	public static String ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_A_ENCODING_TIP;

	public static String ASTC_ADDITIONAL_OPTIONS_GROUP_NAME;
	public static String ASTC_ADDITIONAL_OPTIONS_GROUP_NAME_TIP;
	public static String ASTC_ADDITIONAL_OPTIONS_SETUP;

	/**
	 * Declared apart from the tradeoff group it belongs to by name. Placement makes no difference,
	 * because binding is by name.
	 */
	public static String ASTC_LOW_LEVEL_TRADEOFF_TIP;

	public static String ASTC_LOW_LEVEL_TRADEOFF;
	public static String ASTC_LOW_LEVEL_TRADEOFF_APPLY;
	public static String ASTC_LOW_LEVEL_TRADEOFF_CORRELATION_GROUP_NAME;
	public static String ASTC_LOW_LEVEL_TRADEOFF_CORRELATION_DESCRIPTION;
	public static String ASTC_LOW_LEVEL_TRADEOFF_PARTITIONING_GROUP_NAME;
	public static String ASTC_LOW_LEVEL_TRADEOFF_PARTITIONING_DESCRIPTION;
	public static String ASTC_LOW_LEVEL_TRADEOFF_ITERATIONS_GROUP_NAME;
	public static String ASTC_LOW_LEVEL_TRADEOFF_ITERATIONS_DESCRIPTION;
	public static String ASTC_LOW_LEVEL_TRADEOFF_CUTOFF_GROUP_NAME;
	public static String ASTC_LOW_LEVEL_TRADEOFF_CUTOFF_DESCRIPTION;
	public static String ASTC_LOW_LEVEL_TRADEOFF_PSNR_GROUP_NAME;
	public static String ASTC_LOW_LEVEL_TRADEOFF_PSNR_DESCRIPTION;
	public static String ASTC_LOW_LEVEL_TRADEOFF_PARTITIONS_ERROR_GROUP_NAME;
	public static String ASTC_LOW_LEVEL_TRADEOFF_PARTITIONS_ERROR_DESCRIPTION;
	public static String ASTC_LOW_LEVEL_TRADEOFF_PSNR_DB;

	/**
	 * The APPLY, DESCRIPTION and GROUP_NAME variants below are separate keys. A missing one shows
	 * its placeholder only in its own widget.
	 */
	public static String ASTC_BUILT_IN_ERROR;
	public static String ASTC_BUILT_IN_ERROR_TIP;
	public static String ASTC_BUILT_IN_ERROR_MASK_GROUP_NAME;
	public static String ASTC_BUILT_IN_ERROR_MASK_DESCRIPTION;
	public static String ASTC_BUILT_IN_ERROR_MASK_APPLY;
	public static String ASTC_BUILT_IN_ERROR_PERCEPTUAL_GROUP_NAME;
	public static String ASTC_BUILT_IN_ERROR_PERCEPTUAL_DESCRIPTION;
	public static String ASTC_BUILT_IN_ERROR_PERCEPTUAL_APPLY;
	public static String ASTC_BUILT_IN_ERROR_PSNR_GROUP_NAME;
	public static String ASTC_BUILT_IN_ERROR_PSNR_DESCRIPTION;
	public static String ASTC_BUILT_IN_ERROR_PSNR_APPLY;
	public static String ASTC_BUILT_IN_ERROR_HDR_GROUP_NAME;
	public static String ASTC_BUILT_IN_ERROR_HDR_DESCRIPTION;
	public static String ASTC_BUILT_IN_ERROR_HDR_APPLY;
	public static String ASTC_BUILT_IN_ERROR_HDR_LOG_GROUP_NAME;
	public static String ASTC_BUILT_IN_ERROR_HDR_LOG_DESCRIPTION;
	public static String ASTC_BUILT_IN_ERROR_HDR_LOG_APPLY;
	public static String ASTC_BUILT_IN_ERROR_HDRA_DESCRIPTION;
	public static String ASTC_BUILT_IN_ERROR_HDRA_APPLY;
	public static String ASTC_BUILT_IN_ERROR_HDRA_LOG_DESCRIPTION;
	public static String ASTC_BUILT_IN_ERROR_HDRA_LOG_APPLY;
	public static String ASTC_BUILT_IN_ERROR_ALPHA_GROUP_NAME;
	public static String ASTC_BUILT_IN_ERROR_ALPHA_DESCRIPTION;
	public static String ASTC_BUILT_IN_ERROR_ALPHA_APPLY;
	/**
	 * Declared inside the built-in error group, but its key uses the ASTC_OTHER_OPTIONS prefix.
	 * The field name must keep matching the bundle key exactly as written.
	 */
	public static String ASTC_OTHER_OPTIONS_MPSNR_ERROR_GROUP_NAME;
	public static String ASTC_OTHER_OPTIONS_MPSNR_ERROR_TIP;
	public static String ASTC_OTHER_OPTIONS_MPSNR_LOW;
	public static String ASTC_OTHER_OPTIONS_MPSNR_HIGH;

	public static String ASTC_LOW_LEVEL_ERROR;
	public static String ASTC_LOW_LEVEL_ERROR_APPLY;
	public static String ASTC_LOW_LEVEL_ERROR_ANGULAR_GROUP_NAME;
	public static String ASTC_LOW_LEVEL_ERROR_POWER;
	public static String ASTC_LOW_LEVEL_ERROR_BASEWEIGHT;
	public static String ASTC_LOW_LEVEL_ERROR_RADIUS;
	public static String ASTC_LOW_LEVEL_ERROR_AVERAGE_SCALE;
	public static String ASTC_LOW_LEVEL_ERROR_AVERAGE_SCALE_TIP;
	public static String ASTC_LOW_LEVEL_ERROR_STANDARD_DEVIATION_SCALE;
	public static String ASTC_LOW_LEVEL_ERROR_STANDARD_DEVIATION_SCALE_TIP;
	public static String ASTC_LOW_LEVEL_ERROR_RELATIVE_GROUP_NAME;
	public static String ASTC_LOW_LEVEL_ERROR_RELATIVE_A;
	public static String ASTC_LOW_LEVEL_ERROR_RELATIVE_A_TIP;
	public static String ASTC_LOW_LEVEL_ERROR_RELATIVE_R;
	public static String ASTC_LOW_LEVEL_ERROR_RELATIVE_R_TIP;
	public static String ASTC_LOW_LEVEL_ERROR_RELATIVE_G;
	public static String ASTC_LOW_LEVEL_ERROR_RELATIVE_G_TIP;
	public static String ASTC_LOW_LEVEL_ERROR_RELATIVE_B;
	public static String ASTC_LOW_LEVEL_ERROR_RELATIVE_B_TIP;
	public static String ASTC_LOW_LEVEL_ERROR_PER_TEXEL_RGB_GROUP_NAME;
	public static String ASTC_LOW_LEVEL_ERROR_PER_TEXEL_RGBA_GROUP_NAME;
	public static String ASTC_LOW_LEVEL_ERROR_SCALE_PER_TEXEL_ALPHA_GROUP_NAME;
	public static String ASTC_LOW_LEVEL_ERROR_MIXING_FACTOR;
	public static String ASTC_LOW_LEVEL_ERROR_EDGES_CORNERS_GROUP_NAME;
	public static String ASTC_LOW_LEVEL_ERROR_EDGES_CORNERS_WEIGHT;

	/**
	 * Like the tradeoff tip above, this sits outside its group. The static block right after it
	 * calls NLS.initializeMessages during class initialization. The first access to any field
	 * therefore triggers the load, and the values are set once for the life of the class; a later
	 * locale change does not reload them.
	 */
	public static String ASTC_LOW_LEVEL_ERROR_TIP;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, CompressorSettingsDialogNLS.class);
	}

	/**
	 * Private so the class is never instantiated; all access goes through the static fields.
	 */
	private CompressorSettingsDialogNLS() {
	}
}
