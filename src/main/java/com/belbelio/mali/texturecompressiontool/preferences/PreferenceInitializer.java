/*
 * Fills the plugin's preference store with default values. It fetches the store once and calls
 * setDefault for each key, in groups: support, executables, output, ETCPACK, and two parallel ASTC
 * blocks, HDR and LDR. Every key is the name() of a PreferenceConstants constant. Every
 * enum-valued option is stored as the name() of a constant from the compressionSettings enums, so
 * renaming any of those constants changes the stored key or value text. The store returns a
 * default only while no explicit value exists for its key. Path defaults come from Activator
 * helpers and are computed once, when this initializer runs.
 */
package com.belbelio.mali.texturecompressiontool.preferences;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ASTCCompressionMode;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ASTCCompressionSubmode;
import com.belbelio.mali.texturecompressiontool.compressionSettings.AlphaHandling;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressionCodec;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressorType;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETC2CompressionFormats;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETCCompressionMode;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ErrorMetric;
import com.belbelio.mali.texturecompressiontool.compressionSettings.OutputFileFormat;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Holds no fields, so all state lives in the preference store. Eclipse's preference runtime calls
 * initializeDefaultPreferences on a registered initializer when default values are first needed.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

    /**
     * Writes defaults only: setDefault leaves any value the user has saved in place. Changing a
     * default here therefore affects only keys the user never set or has reset to default. If a
     * key is given a default more than once, the last call decides.
     */
    @Override
    public void initializeDefaultPreferences() {
        // Every default below goes into this one store object, fetched from the plugin instance.
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        
        // Support option
        store.setDefault(PreferenceConstants.PREF_ANALYTICS.name(), true);
        
        // Executables
        store.setDefault(PreferenceConstants.PREF_COMPRESSOR.name(), CompressorType.ASTC.name());
        // The executable locations are whatever the Activator helpers return when the defaults are
        // initialized. If those results change later, the stored default does not follow until
        // this initializer runs again.
        store.setDefault(PreferenceConstants.PREF_ETCPACK_PROGRAM.name(),
                Activator.getDefaultEtcpackProgram());
        store.setDefault(PreferenceConstants.PREF_ASTCENC_PROGRAM.name(),
                Activator.getDefaultAstcencProgram());
        store.setDefault(PreferenceConstants.PREF_MAGICK_CONVERT_PROGRAM.name(),
                Activator.getDefaultMagickConvertProgram());
        // This flag is one of the few booleans that default to true; most toggles below start
        // false.
        store.setDefault(PreferenceConstants.PREF_IS_HDR_LINEAR_CONVERSION.name(), true);
	
        // Output options
        store.setDefault(PreferenceConstants.PREF_OUTPUT_DIRECTORY.name(),
                Activator.getDefaultOutputDirectory());
        store.setDefault(PreferenceConstants.PREF_HIDE_DEPENDENCY_WARNING.name(), false);
        // The output format is stored as text through name(), so it must be read with getString
        // and mapped back to the enum. Values saved under an old constant name would no longer
        // match the constant after a rename.
        store.setDefault(PreferenceConstants.PREF_OUTPUT_FILE_FORMAT.name(),
                OutputFileFormat.OUTPUT_FILE_FORMAT_PKM.name());
        
        // ETCPACK options
        store.setDefault(PreferenceConstants.PREF_COMPRESSION_MODE.name(),
                ETCCompressionMode.FAST.name());
        // Codec and ETC2 format are separate keys with separate defaults, so the ETC2 format has a
        // value even while the codec defaults to ETC1.
        store.setDefault(PreferenceConstants.PREF_COMPRESSION_CODEC.name(),
                CompressionCodec.COMPRESSION_CODEC_ETC1.name());
        store.setDefault(PreferenceConstants.PREF_ETC2_COMPRESSION_FORMAT.name(), 
        		ETC2CompressionFormats.COMPRESSED_RGB8_ETC2.name());
        store.setDefault(PreferenceConstants.PREF_ALPHA_HANDLING.name(),
        		AlphaHandling.ALPHA_IGNORE.name());
        store.setDefault(PreferenceConstants.PREF_ERROR_METRIC.name(),
                ErrorMetric.ERROR_METRIC_PERCEPTUAL.name());
        // ETC mipmap generation starts off. Each compressor family keeps its own mipmap key, and
        // both ASTC mipmap keys below also start false.
        store.setDefault(PreferenceConstants.PREF_ETC_MIPMAP_GENERATION.name(), false);
        
        // ASTC HDR options
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_MIPMAP_GENERATION.name(), false);
        // The general, HDR and LDR output directories each call getDefaultOutputDirectory
        // separately. They start with the same value but are three independent keys that a user
        // can change apart.
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_OUTPUT_DIRECTORY.name(),
                Activator.getDefaultOutputDirectory());
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_COMPRESSION_MODE.name(),
                ASTCCompressionMode.MEDIUM.name());
        // The HDR and LDR blocks match key for key and share every default except this submode:
        // HDR here, LDR_LINEAR in the LDR block.
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_COMPRESSION_SUBMODE.name(),
                ASTCCompressionSubmode.HDR.name());
        
        // ASTC HDR -t options
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_TEXTURE.name(), true);
        // The dimension defaults are 4 by 4 for the 2D pair and 3 by 3 by 3 for the 3D triple.
        // Both sets get values while PREF_ASTC_HDR_TEXTURE defaults true, so either set reads
        // these numbers rather than the store's int fallback of 0.
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_TEXTURE_2D_X.name(), 4);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_TEXTURE_2D_Y.name(), 4);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_TEXTURE_3D_X.name(), 3);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_TEXTURE_3D_Y.name(), 3);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_TEXTURE_3D_Z.name(), 3);
        
        // ASTC HDR -b options
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_BITRATE_SELECTED.name(), false);
        // The bitrate is split over two keys of different types: PRE is a String default and POST
        // an int. With these defaults a reader gets the text 8.00 and the number 0, and each key
        // must be read with the getter that matches its setDefault overload.
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_BITRATE_PRE.name(), "8.00");
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_BITRATE_POST.name(), 0);
        
        // ASTC HDR -e options
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_BUILT_IN_ERROR_SELECTED.name(), false);
        // Every -e optimization flag starts false, as does PREF_ASTC_HDR_BUILT_IN_ERROR_SELECTED
        // above them, so all of them read false until a user sets them.
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_PSNR_OPTIMIZATION.name(), false);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_PERCEPTUAL_OPTIMIZATION.name(), false);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_MASK_OPTIMIZATION.name(), false);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_ALPHA_BLENDING_OPTIMIZATION.name(), false);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_FORCE_HDR.name(), false);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_HDR_OPTIMIZATION.name(), false);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_HDR_ALPHA_OPTIMIZATION.name(), false);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_HDR_LOG_OPTIMIZATION.name(), false);
        
        // ASTC HDR -u options
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_LOW_LEVEL_OPTIONS_SELECTED.name(), false);
        // Each -u sub-option follows the same layout: a boolean toggle that starts false, then
        // numeric parameters that start at 0. A 0 here equals the store's own int fallback, so
        // these lines make the defaults explicit.
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_RGB_ERROR_WEIGHTING.name(), false);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_RGB_ERROR_WEIGHTING_RADIUS.name(), 0);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_RGB_ERROR_WEIGHTING_POWER.name(), 0);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_RGB_ERROR_WEIGHTING_BASE_WEIGHT.name(), 0);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_RGB_ERROR_WEIGHTING_AVG_SCALE.name(), 0);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_RGB_ERROR_WEIGHTING_STDEV_SCALE.name(), 0);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_RGB_ERROR_WEIGHTING_MIXING_FACTOR.name(), 0);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_RGBA_ERROR_WEIGHTING.name(), false);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_RGBA_ERROR_WEIGHTING_RADIUS.name(), 0);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_RGBA_ERROR_WEIGHTING_POWER.name(), 0);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_RGBA_ERROR_WEIGHTING_AVG_SCALE.name(), 0);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_RGBA_ERROR_WEIGHTING_STDEV_SCALE.name(), 0);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_ALPHA_WEIGHTS_SCALE.name(), 0);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_ALPHA_WEIGHTS_SCALE_RADIUS.name(), 0);
        // The per-channel weights R, G, B and A share this one toggle, and all four values default
        // to 0.
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_RELATIVE_WEIGHT_EACH_CHANNEL.name(), false);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_RELATIVE_WEIGHT_EACH_CHANNEL_R.name(), 0);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_RELATIVE_WEIGHT_EACH_CHANNEL_G.name(), 0);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_RELATIVE_WEIGHT_EACH_CHANNEL_B.name(), 0);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_RELATIVE_WEIGHT_EACH_CHANNEL_A.name(), 0);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_ANGULAR_ERROR.name(), false);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_EDGES_CORNERS_ERROR.name(), false);
        // The edges-and-corners weight defaults to 0 alongside its false toggle, which closes the
        // -u group.
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_EDGES_CORNERS_ERROR_WEIGHT.name(), 0);
        
    	// ASTC HDR -y options
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_LOW_LEVEL_PERFORMANCE_OPTIONS_SELECTED.name(), false);
        // The -y limits also come as toggle-then-value pairs. The count-like values,
        // PARTITIONING_LIMIT_NUMBER and REFINEMENT_ITERATIONS_MAX_LIMIT, default to 1 rather than
        // 0; the other thresholds default to 0.
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_PARTITIONING_LIMIT.name(), false);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_PARTITIONING_LIMIT_NUMBER.name(), 1);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_PSNR_LIMIT.name(), false);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_PSNR_LIMIT_VALUE.name(), 0);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_PARTITIONING_ERROR_LIMIT.name(), false);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_PARTITIONING_ERROR_LIMIT_DIFFERENCE.name(), 0);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_CORRELATION_LIMIT.name(), false);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_CORRELATION_LIMIT_MINIMUM.name(), 0);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_BLOCK_MODES.name(), false);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_BLOCK_MODES_CUTOFF.name(), 0);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_REFINEMENT_ITERATIONS.name(), false);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_REFINEMENT_ITERATIONS_MAX_LIMIT.name(), 1);
        
        // ASTC HDR -z options
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_OTHER_OPTIONS_SELECTED.name(), false);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_FORCE_HDR.name(), false);
        // Of the two alpha keys under FORCE_HDR, ALPHA_LDR defaults true and ALPHA_HDR false, so
        // exactly one of the pair reads true out of the box.
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_FORCE_HDR_ALPHA_LDR.name(), true);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_FORCE_HDR_ALPHA_HDR.name(), false);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_ENC.name(), false);
        // The encode swizzle defaults are 0, 1, 2 and 3 for R, G, B and A: four distinct values in
        // channel order. The swizzle toggle itself starts false.
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_ENC_R.name(), 0);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_ENC_G.name(), 1);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_ENC_B.name(), 2);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_ENC_A.name(), 3);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_DEC.name(), false);
        // The decode swizzle repeats the encode numbers 0 to 3 under its own false toggle, so
        // encode and decode start out equal.
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_DEC_R.name(), 0);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_DEC_G.name(), 1);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_DEC_B.name(), 2);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_DEC_A.name(), 3);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_SIGNED_LINEAR_RGB_CONVERSION.name(), false);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_MULTITHREADING.name(), false);
        // The thread count defaults to 4 even though PREF_ASTC_HDR_MULTITHREADING is false, so a
        // number is already in place if a user enables multithreading.
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_MULTITHREADING_THREADS.name(), 4);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_MPSNR_ERROR_METRIC.name(), 0);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_MPSNR_ERROR_METRIC_LOW.name(), 0);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_MPSNR_ERROR_METRIC_HIGH.name(), 0);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_PARTITIONING_ERROR_LIMIT.name(), false);
        store.setDefault(PreferenceConstants.PREF_ASTC_HDR_PARTITIONING_ERROR_LIMIT.name(), false);
        
              
		
		// ASTC LDR options
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_MIPMAP_GENERATION.name(), false);
		// From here the LDR block repeats the HDR block with PREF_ASTC_LDR_ keys. When an ASTC
		// option is added or changed, both blocks need matching lines, or one mode falls back to
		// the store's type default for that key.
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_OUTPUT_DIRECTORY.name(),
				Activator.getDefaultOutputDirectory());
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_COMPRESSION_MODE.name(),
				ASTCCompressionMode.MEDIUM.name());
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_COMPRESSION_SUBMODE.name(),
		ASTCCompressionSubmode.LDR_LINEAR.name());
		
		// ASTC LDR -t options
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_TEXTURE.name(), true);
		// The LDR dimensions match HDR: 4 by 4 for 2D and 3 by 3 by 3 for 3D, kept in keys
		// separate from the HDR ones.
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_TEXTURE_2D_X.name(), 4);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_TEXTURE_2D_Y.name(), 4);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_TEXTURE_3D_X.name(), 3);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_TEXTURE_3D_Y.name(), 3);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_TEXTURE_3D_Z.name(), 3);
		
		// ASTC LDR -b options
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_BITRATE_SELECTED.name(), false);
		// The same type split as in HDR: the text 8.00 in PRE and the int 0 in POST, each to be
		// read with its matching getter.
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_BITRATE_PRE.name(), "8.00");
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_BITRATE_POST.name(), 0);
		
		// ASTC LDR -e options
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_BUILT_IN_ERROR_SELECTED.name(), false);
		// The LDR -e flags, including the FORCE_HDR and HDR-named ones, start false here too,
		// independent of the HDR block's keys.
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_PSNR_OPTIMIZATION.name(), false);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_PERCEPTUAL_OPTIMIZATION.name(), false);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_MASK_OPTIMIZATION.name(), false);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_ALPHA_BLENDING_OPTIMIZATION.name(), false);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_FORCE_HDR.name(), false);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_HDR_OPTIMIZATION.name(), false);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_HDR_ALPHA_OPTIMIZATION.name(), false);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_HDR_LOG_OPTIMIZATION.name(), false);
		
		// ASTC LDR -u options
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_LOW_LEVEL_OPTIONS_SELECTED.name(), false);
		// The LDR -u parameters match HDR one for one: toggles false, numeric values 0.
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_RGB_ERROR_WEIGHTING.name(), false);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_RGB_ERROR_WEIGHTING_RADIUS.name(), 0);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_RGB_ERROR_WEIGHTING_POWER.name(), 0);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_RGB_ERROR_WEIGHTING_BASE_WEIGHT.name(), 0);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_RGB_ERROR_WEIGHTING_AVG_SCALE.name(), 0);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_RGB_ERROR_WEIGHTING_STDEV_SCALE.name(), 0);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_RGB_ERROR_WEIGHTING_MIXING_FACTOR.name(), 0);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_RGBA_ERROR_WEIGHTING.name(), false);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_RGBA_ERROR_WEIGHTING_RADIUS.name(), 0);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_RGBA_ERROR_WEIGHTING_POWER.name(), 0);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_RGBA_ERROR_WEIGHTING_AVG_SCALE.name(), 0);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_RGBA_ERROR_WEIGHTING_STDEV_SCALE.name(), 0);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_ALPHA_WEIGHTS_SCALE.name(), 0);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_ALPHA_WEIGHTS_SCALE_RADIUS.name(), 0);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_RELATIVE_WEIGHT_EACH_CHANNEL.name(), false);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_RELATIVE_WEIGHT_EACH_CHANNEL_R.name(), 0);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_RELATIVE_WEIGHT_EACH_CHANNEL_G.name(), 0);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_RELATIVE_WEIGHT_EACH_CHANNEL_B.name(), 0);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_RELATIVE_WEIGHT_EACH_CHANNEL_A.name(), 0);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_ANGULAR_ERROR.name(), false);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_EDGES_CORNERS_ERROR.name(), false);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_EDGES_CORNERS_ERROR_WEIGHT.name(), 0);
    
		// ASTC LDR -y options
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_LOW_LEVEL_PERFORMANCE_OPTIONS_SELECTED.name(), false);
		// As in HDR, the -y toggles start false and the thresholds start at 0.
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_PARTITIONING_LIMIT.name(), false);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_PARTITIONING_LIMIT_NUMBER.name(), 1);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_PSNR_LIMIT.name(), false);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_PSNR_LIMIT_VALUE.name(), 0);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_PARTITIONING_ERROR_LIMIT.name(), false);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_PARTITIONING_ERROR_LIMIT_DIFFERENCE.name(), 0);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_CORRELATION_LIMIT.name(), false);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_CORRELATION_LIMIT_MINIMUM.name(), 0);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_BLOCK_MODES.name(), false);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_BLOCK_MODES_CUTOFF.name(), 0);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_REFINEMENT_ITERATIONS.name(), false);
		// The refinement iteration limit starts at 1, the same as PARTITIONING_LIMIT_NUMBER above
		// and as the HDR counterparts.
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_REFINEMENT_ITERATIONS_MAX_LIMIT.name(), 1);
        
		// ASTC LDR -z options
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_OTHER_OPTIONS_SELECTED.name(), false);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_FORCE_HDR.name(), false);
		// ALPHA_LDR is true and ALPHA_HDR false, the same pair of defaults as in the HDR block.
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_FORCE_HDR_ALPHA_LDR.name(), true);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_FORCE_HDR_ALPHA_HDR.name(), false);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_ENC.name(), false);
		// The LDR swizzle defaults use the same 0, 1, 2, 3 channel order as HDR, for both encode
		// and decode.
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_ENC_R.name(), 0);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_ENC_G.name(), 1);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_ENC_B.name(), 2);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_ENC_A.name(), 3);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_DEC.name(), false);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_DEC_R.name(), 0);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_DEC_G.name(), 1);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_DEC_B.name(), 2);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_DEC_A.name(), 3);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_SIGNED_LINEAR_RGB_CONVERSION.name(), false);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_MULTITHREADING.name(), false);
		// The LDR thread count also defaults to 4 but is stored apart from the HDR value, so the
		// two modes can hold different counts.
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_MULTITHREADING_THREADS.name(), 4);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_MPSNR_ERROR_METRIC.name(), 0);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_MPSNR_ERROR_METRIC_LOW.name(), 0);
		// The MPSNR metric and its LOW and HIGH bounds default to 0, as in the HDR block.
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_MPSNR_ERROR_METRIC_HIGH.name(), 0);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_PARTITIONING_ERROR_LIMIT.name(), false);
		store.setDefault(PreferenceConstants.PREF_ASTC_LDR_PARTITIONING_ERROR_LIMIT.name(), false);
    }
    
}
