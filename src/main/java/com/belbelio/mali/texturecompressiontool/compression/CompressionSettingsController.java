package com.belbelio.mali.texturecompressiontool.compression;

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
import com.belbelio.mali.texturecompressiontool.preferences.PreferenceConstants;
import com.belbelio.mali.texturecompressiontool.texture.ITextureImageListener;
import com.belbelio.mali.texturecompressiontool.texture.Mipmap;
import com.belbelio.mali.texturecompressiontool.texture.TextureImage;
import com.belbelio.mali.texturecompressiontool.texture.TextureImageSlice;
import com.belbelio.mali.texturecompressiontool.treeview.TextureTreeView;
import com.belbelio.mali.texturecompressiontool.treeview.TextureTreeViewUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Central access point for compression settings kept as preferences, plus the listener and image
 * lists. Most ASTC accessors pick the HDR or LDR key from TextureTreeView.isHdrTexture() at the
 * moment of the call. A setter and a later getter therefore touch the same stored value only while
 * that state is unchanged. The alpha handling, codec, ETC mode, ETC2 format, ETC mipmap,
 * compressor, error metric, output directory, output file format, HDR linear conversion and tool
 * path keys are shared by both.
 */
public class CompressionSettingsController {

    // Singleton instance
    public static final CompressionSettingsController INSTANCE = new CompressionSettingsController();

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice and one remove call
     * drops only one copy. The add methods filter out null, so the fire loops need no null check.
     */
    private ArrayList<ICompressionModelListener> compressionStatusListeners = new ArrayList<>();
    private ArrayList<ITextureImageListener> textureImageChangedListeners = new ArrayList<>();

    /**
     * Images are kept in the order they were added, with no duplicate check. getListedImages hands
     * out this list itself, not a copy.
     */
    private ArrayList<TextureImage> textureImages = new ArrayList<>();

    /**
     * Converts int String into actual int, empty String gives 0
     */
    public static int intFromString(String intString) {
        // Only the exact empty string maps to 0. Text with spaces or non-digits throws
        // NumberFormatException, and a null argument throws NullPointerException from equals. For
        // example, "" gives 0, "12" gives 12, and " 12" throws. Because of this, a stored 0 and an
        // empty value read the same.
        return (intString.equals("")) ? 0 : Integer.parseInt(intString);
    }

    /**
     * Null is ignored so the fire loop never calls a null listener.
     */
    public void addCompressionStatusListener(ICompressionModelListener listener) {
        if (listener != null) compressionStatusListeners.add(listener);
    }

    /**
     * No duplicate check and no event is fired here; callers use fireTextureImageAdded to notify.
     */
    public void addImageToList(TextureImage textureImage) {
        textureImages.add(textureImage);
    }

    public void addTextureImageListener(ITextureImageListener textureImageListener) {
        // Null is ignored so the fire loops never call a null listener.
        if (textureImageListener != null) textureImageChangedListeners.add(textureImageListener);
    }

    /**
     * Calls compressionFinished for all compressionStatusListeners
     */
    public void fireCompressionFinished(TextureImage textureImage) {
        // Callbacks must not add or remove compression listeners. The for-each iterator over the
        // ArrayList would then throw ConcurrentModificationException. Unlike the texture events,
        // this one does not refresh the tree.
        for (ICompressionModelListener listener : compressionStatusListeners) {
            listener.compressionFinished(textureImage);
        }
    }

    /**
     * fire method that calls textureImageAdded for all textureImageChangedListeners
     */
    public void fireTextureImageAdded(TextureImage textureImage) {
        // Every texture listener runs before the single tree refresh. Callbacks must not change
        // the listener list, for the same iterator reason as in fireCompressionFinished.
        for (ITextureImageListener listener : textureImageChangedListeners) {
            listener.textureImageAdded(textureImage);
        }
        TextureTreeViewUtil.fireTextureTreeChanged();
    }

    /**
     * fire method that calls textureImageChanged for all textureImageListeners
     */
    public void fireTextureImageChanged(TextureImage textureImage) {
        // Listeners first, then one tree refresh per call; a change to several images needs one
        // call per image.
        for (ITextureImageListener listener : textureImageChangedListeners) {
            listener.textureImageChanged(textureImage);
        }
        TextureTreeViewUtil.fireTextureTreeChanged();
    }

    public void fireTextureImageRemoved() {
        // No image is passed, so listeners cannot learn from this call which image was removed.
        for (ITextureImageListener listener : textureImageChangedListeners) {
            listener.textureImageRemoved();
        }
        TextureTreeViewUtil.fireTextureTreeChanged();
    }

    /**
     * Loads alpha handling preference, resets it if the stored value is invalid
     * @return AlphaHandling chosen by user
     */
    public AlphaHandling getAlphaHandling() {
        try {
            // Only IllegalArgumentException, which is what valueOf throws for an unknown constant
            // name, triggers the reset. The reset value is parsed again, so if it is not a valid
            // AlphaHandling name the exception leaves this method from the catch block.
            return AlphaHandling.valueOf((Activator.loadPreference(PreferenceConstants.PREF_ALPHA_HANDLING)));
        } catch (IllegalArgumentException e) {
            return AlphaHandling.valueOf(Activator.resetPreference(PreferenceConstants.PREF_ALPHA_HANDLING));
        }
    }

    /**
     * @return int value retrieved by reading String value and turning it into int
     */
    public int getAlphaWeightsScaleRadius() {
        // Empty stored text reads as 0 through intFromString, and non-numeric text throws
        // NumberFormatException. The same rule applies to every int getter here.
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_ALPHA_WEIGHTS_SCALE_RADIUS : PreferenceConstants.PREF_ASTC_LDR_ALPHA_WEIGHTS_SCALE_RADIUS));
    }

    /**
     * Loads preference value (ASTCCompressionMode), if there is none, uses default
     * @return ASTCCompressionMode chosen by user
     */
    public ASTCCompressionMode getASTCCompressionMode() {
        // Unlike getAlphaHandling, an unrecognised stored name is not reset here; valueOf's
        // IllegalArgumentException goes straight to the caller.
        return (TextureTreeView.isHdrTexture()) ? ASTCCompressionMode.valueOf(Activator.loadPreference(PreferenceConstants.PREF_ASTC_HDR_COMPRESSION_MODE)) : ASTCCompressionMode.valueOf(Activator.loadPreference(PreferenceConstants.PREF_ASTC_LDR_COMPRESSION_MODE));
    }

    /**
     * Loads preference value (ASTCCompressionSubmode), if there is none, uses default
     * @return ASTCCompressionSubmode chosen by user
     */
    public ASTCCompressionSubmode getASTCCompressionSubmode() {
        // An unknown stored name throws IllegalArgumentException to the caller; there is no reset
        // path.
        return ASTCCompressionSubmode.valueOf(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_COMPRESSION_SUBMODE : PreferenceConstants.PREF_ASTC_LDR_COMPRESSION_SUBMODE));
    }

    /**
     * @return Path to astcenc program
     */
    public String getAstcencPath() {
        return Activator.loadPreference(PreferenceConstants.PREF_ASTCENC_PROGRAM);
    }

    /**
     * @return Output directory for certain Texture type
     */
    public String getAstcOutputDirectory() {
        return Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_OUTPUT_DIRECTORY : PreferenceConstants.PREF_ASTC_LDR_OUTPUT_DIRECTORY);
    }

    /**
     * @return Bitrate value entered by user
     */
    public String getBitrateValueText() {
        // Returned as raw text, not parsed. getCompressionUnits passes it unchanged to
        // ASTCCompressionUnitBitrate.
        return Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_BITRATE_PRE : PreferenceConstants.PREF_ASTC_LDR_BITRATE_PRE);
    }

    public int getBlockModesCutoff() {
        // Uses the HDR or LDR key depending on the view state at call time; empty text reads as 0.
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_BLOCK_MODES_CUTOFF : PreferenceConstants.PREF_ASTC_LDR_BLOCK_MODES_CUTOFF));
    }

    /**
     * Loads value of compression codec used
     * @return Compression codec value
     */
    public CompressionCodec getCompressionCodec() {
        // An unknown stored name throws IllegalArgumentException to the caller; there is no reset
        // path.
        return CompressionCodec.valueOf(Activator.loadPreference(PreferenceConstants.PREF_COMPRESSION_CODEC));
    }

    /**
     * Loads ETC compression mode used
     * @return ETC compression mode value
     */
    public ETCCompressionMode getCompressionMode() {
        // An unknown stored name throws IllegalArgumentException to the caller; there is no reset
        // path.
        return ETCCompressionMode.valueOf(Activator.loadPreference(PreferenceConstants.PREF_COMPRESSION_MODE));
    }

    /**
     * @return ASTCCompressionUnit value based on if bitrate is selected and if Texture is 3D
     */
    public ASTCCompressionUnit getCompressionUnits() {
        // Bitrate takes precedence whenever its flag is set; isTextureBlockSizeSelected is not
        // consulted here. The 2D/3D choice is read here and again inside each size getter, so the
        // sizes match this branch only while the view state stays the same between these calls.
        if (isBitrateSelected()) {     //bitrate is selected
            return new ASTCCompressionUnitBitrate(getBitrateValueText());
        } else if (TextureTreeView.is3DTexture()) {
            return new ASTCCompressionUnitBlockSize(getTextureXSize(), getTextureYSize(), getTextureZSize());
        } else {
            // A 2D unit gets only X and Y; getTextureZSize is not called on this path.
            return new ASTCCompressionUnitBlockSize(getTextureXSize(), getTextureYSize());
        }
    }

    /**
     * @return CompressorType based on value loaded from preferences
     */
    public CompressorType getCompressorType() {
        // An unknown stored name throws IllegalArgumentException to the caller; there is no reset
        // path.
        return CompressorType.valueOf(Activator.loadPreference(PreferenceConstants.PREF_COMPRESSOR));
    }

    /**
     * @return Path to imagemagick convert program
     */
    public String getConvertPath() {
        return Activator.loadPreference(PreferenceConstants.PREF_MAGICK_CONVERT_PROGRAM);
    }

    /**
     * @return int value gotten by reading String value and turning it into integer
     */
    public int getCorrelationLimitMinimum() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_CORRELATION_LIMIT_MINIMUM : PreferenceConstants.PREF_ASTC_LDR_CORRELATION_LIMIT_MINIMUM));
    }

    /**
     * @return edgeCornersErrorWeight value from loaded preferences as int
     */
    public int getEdgesCornersErrorWeight() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_EDGES_CORNERS_ERROR_WEIGHT : PreferenceConstants.PREF_ASTC_LDR_EDGES_CORNERS_ERROR_WEIGHT));
    }

    /**
     * @return ErrorMetric value from loaded preferences
     */
    public ErrorMetric getErrorMetric() {
        // An unknown stored name throws IllegalArgumentException to the caller; there is no reset
        // path.
        return ErrorMetric.valueOf(Activator.loadPreference(PreferenceConstants.PREF_ERROR_METRIC));
    }

    /**
     * @return ETC2CompressionFormat
     */
    public ETC2CompressionFormats getETC2CompressionFormat() {
        // An unknown stored name throws IllegalArgumentException to the caller; there is no reset
        // path.
        return ETC2CompressionFormats.valueOf(Activator.loadPreference(PreferenceConstants.PREF_ETC2_COMPRESSION_FORMAT));
    }

    /**
     * @return Path to etcpack program
     */
    public String getEtcpackPath() {
        return Activator.loadPreference(PreferenceConstants.PREF_ETCPACK_PROGRAM);
    }

    public ArrayList<TextureImage> getListedImages() {
        // Returns the live list, so additions or removals by the caller change the controller's
        // contents directly.
        return textureImages;
    }

    /**
     * @return int value of ErrorMetricHigh by reading String value from preferences and turning it into int
     */
    public int getMPSNRErrorMetricHigh() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_MPSNR_ERROR_METRIC_HIGH : PreferenceConstants.PREF_ASTC_LDR_MPSNR_ERROR_METRIC_HIGH));
    }

    /**
     * @return int value of ErrorMetricLow by reading String value from preferences and turning it into int
     */
    public int getMPSNRErrorMetricLow() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_MPSNR_ERROR_METRIC_LOW : PreferenceConstants.PREF_ASTC_LDR_MPSNR_ERROR_METRIC_LOW));
    }

    public int getMultithreadingThreads() {
        // Empty stored text reads as 0, so an unset thread count cannot be told apart from an
        // explicit 0.
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_MULTITHREADING_THREADS : PreferenceConstants.PREF_ASTC_LDR_MULTITHREADING_THREADS));
    }

    public String getOutputDirectory() {
        return Activator.loadPreference(PreferenceConstants.PREF_OUTPUT_DIRECTORY);
    }

    public OutputFileFormat getOutputFileFormat() {
        try {
            // Same reset-on-unknown-name rule as getAlphaHandling. If the reset value is not a
            // valid OutputFileFormat name, the exception reaches the caller.
            return OutputFileFormat.valueOf(Activator.loadPreference(PreferenceConstants.PREF_OUTPUT_FILE_FORMAT));
        } catch (IllegalArgumentException e) {
            return OutputFileFormat.valueOf(Activator.resetPreference(PreferenceConstants.PREF_OUTPUT_FILE_FORMAT));
        }
    }

    /**
     * @return int value for partitioningErrorLimit gotten by parsing String value from preferences
     */
    public int getPartitioningErrorLimitMaximum() {
        // Reads the PARTITIONING_ERROR_LIMIT_DIFFERENCE key, which is the same key
        // setPartitioningErrorLimitMaximum writes, so the pair round-trips.
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_PARTITIONING_ERROR_LIMIT_DIFFERENCE : PreferenceConstants.PREF_ASTC_LDR_PARTITIONING_ERROR_LIMIT_DIFFERENCE));
    }

    public int getPartitioningLimitNumber() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_PARTITIONING_LIMIT_NUMBER : PreferenceConstants.PREF_ASTC_LDR_PARTITIONING_LIMIT_NUMBER));
    }

    public int getPsnrLimitValue() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_PSNR_LIMIT_VALUE : PreferenceConstants.PREF_ASTC_LDR_PSNR_LIMIT_VALUE));
    }

    /**
     * @return RefinementIterationsMaxLimit value chosen by user
     */
    public int getRefinementIterationsMaxLimit() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_REFINEMENT_ITERATIONS_MAX_LIMIT : PreferenceConstants.PREF_ASTC_LDR_REFINEMENT_ITERATIONS_MAX_LIMIT));
    }

    /**
     * @return RGB A value chosen by user
     */
    public int getRelativeWeightEachChannelA() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RELATIVE_WEIGHT_EACH_CHANNEL_A : PreferenceConstants.PREF_ASTC_LDR_RELATIVE_WEIGHT_EACH_CHANNEL_A));
    }

    /**
     * @return RGB B value chosen by user
     */
    public int getRelativeWeightEachChannelB() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RELATIVE_WEIGHT_EACH_CHANNEL_B : PreferenceConstants.PREF_ASTC_LDR_RELATIVE_WEIGHT_EACH_CHANNEL_B));
    }

    /**
     * @return RGB G value chosen by user
     */
    public int getRelativeWeightEachChannelG() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RELATIVE_WEIGHT_EACH_CHANNEL_G : PreferenceConstants.PREF_ASTC_LDR_RELATIVE_WEIGHT_EACH_CHANNEL_G));
    }

    /**
     * @return RGB R value chosen by user
     */
    public int getRelativeWeightEachChannelR() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RELATIVE_WEIGHT_EACH_CHANNEL_R : PreferenceConstants.PREF_ASTC_LDR_RELATIVE_WEIGHT_EACH_CHANNEL_R));
    }

    /**
     * @return int value gotten by reading String value from preferences and turning it into integer
     */
    public int getRgbaErrorWeightingAvgScale() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RGBA_ERROR_WEIGHTING_AVG_SCALE : PreferenceConstants.PREF_ASTC_LDR_RGBA_ERROR_WEIGHTING_AVG_SCALE));
    }

    /**
     * @return int value gotten by reading String value from preferences and turning it into integer
     */
    public int getRgbaErrorWeightingPower() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RGBA_ERROR_WEIGHTING_POWER : PreferenceConstants.PREF_ASTC_LDR_RGBA_ERROR_WEIGHTING_POWER));
    }

    /**
     * @return int value gotten by reading String value from preferences and turning it into integer
     */
    public int getRgbaErrorWeightingRadius() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RGBA_ERROR_WEIGHTING_RADIUS : PreferenceConstants.PREF_ASTC_LDR_RGBA_ERROR_WEIGHTING_RADIUS));
    }

    /**
     * @return int value gotten by reading String value from preferences and turning it into integer
     */
    public int getRgbaErrorWeightingStdevScale() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RGBA_ERROR_WEIGHTING_STDEV_SCALE : PreferenceConstants.PREF_ASTC_LDR_RGBA_ERROR_WEIGHTING_STDEV_SCALE));
    }

    /**
     * @return int value gotten by reading String value from preferences and turning it into integer
     */
    public int getRgbErrorWeightingAvgScale() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RGB_ERROR_WEIGHTING_AVG_SCALE : PreferenceConstants.PREF_ASTC_LDR_RGB_ERROR_WEIGHTING_AVG_SCALE));
    }

    /**
     * @return int value gotten by reading String value from preferences and turning it into integer
     */
    public int getRgbErrorWeightingBaseWeight() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RGB_ERROR_WEIGHTING_BASE_WEIGHT : PreferenceConstants.PREF_ASTC_LDR_RGB_ERROR_WEIGHTING_BASE_WEIGHT));
    }

    /**
     * @return int value gotten by reading String value from preferences and turning it into integer
     */
    public int getRgbErrorWeightingMixingFactor() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RGB_ERROR_WEIGHTING_MIXING_FACTOR : PreferenceConstants.PREF_ASTC_LDR_RGB_ERROR_WEIGHTING_MIXING_FACTOR));
    }

    /**
     * @return int value gotten by reading String value from preferences and turning it into integer
     */
    public int getRgbErrorWeightingPower() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RGB_ERROR_WEIGHTING_POWER : PreferenceConstants.PREF_ASTC_LDR_RGB_ERROR_WEIGHTING_POWER));
    }

    /**
     * @return int value gotten by reading String value from preferences and turning it into integer
     */
    public int getRgbErrorWeightingRadius() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RGB_ERROR_WEIGHTING_RADIUS : PreferenceConstants.PREF_ASTC_LDR_RGB_ERROR_WEIGHTING_RADIUS));
    }

    /**
     * @return int value gotten by reading String value from preferences and turning it into integer
     */
    public int getRgbErrorWeightingStdevScale() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RGB_ERROR_WEIGHTING_STDEV_SCALE : PreferenceConstants.PREF_ASTC_LDR_RGB_ERROR_WEIGHTING_STDEV_SCALE));
    }

    /**
     * @return int value for SwizzleColorDecA gotten by parsing string
     */
    public int getSwizzleColorDecA() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_DEC_A : PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_DEC_A));
    }

    /**
     * @return int value for SwizzleColorDecB gotten by parsing string
     */
    public int getSwizzleColorDecB() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_DEC_B : PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_DEC_B));
    }

    /**
     * @return int value for SwizzleColorDecG gotten by parsing string
     */
    public int getSwizzleColorDecG() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_DEC_G : PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_DEC_G));
    }

    /**
     * @return int value for SwizzleColorDecR gotten by parsing string
     */
    public int getSwizzleColorDecR() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_DEC_R : PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_DEC_R));
    }

    /**
     * @return int value for SwizzleColorEncA gotten by parsing string
     */
    public int getSwizzleColorEncA() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_ENC_A : PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_ENC_A));
    }

    /**
     * @return int value for SwizzleColorEncB gotten by parsing string
     */
    public int getSwizzleColorEncB() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_ENC_B : PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_ENC_B));
    }

    /**
     * @return int value for SwizzleColorEncG gotten by parsing string
     */
    public int getSwizzleColorEncG() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_ENC_G : PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_ENC_G));
    }

    /**
     * @return int value for SwizzleColorEncR gotten by parsing string
     */
    public int getSwizzleColorEncR() {
        return intFromString(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_ENC_R : PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_ENC_R));
    }

    /**
     * Gets xSize value from preferences for given TextureType
     *
     * @return int xSize value
     */
    public int getTextureXSize() {
        // Each axis has four separate keys: HDR or LDR, crossed with 2D or 3D. Switching a texture
        // between 2D and 3D therefore reads a different stored size, not the one just edited.
        String xSize = TextureTreeView.is3DTexture() ?
                // 3D texture
                Activator.loadPreference(TextureTreeView.isHdrTexture() ? PreferenceConstants.PREF_ASTC_HDR_TEXTURE_3D_X : PreferenceConstants.PREF_ASTC_LDR_TEXTURE_3D_X)
                :
                // 2D Texture
                Activator.loadPreference(TextureTreeView.isHdrTexture() ? PreferenceConstants.PREF_ASTC_HDR_TEXTURE_2D_X : PreferenceConstants.PREF_ASTC_LDR_TEXTURE_2D_X);
        return intFromString(xSize);
    }

    /**
     * Gets ySize value from preferences for given TextureType
     *
     * @return int ySize value
     */
    public int getTextureYSize() {
        String ySize = TextureTreeView.is3DTexture() ?
                // 3D texture
                Activator.loadPreference(TextureTreeView.isHdrTexture() ? PreferenceConstants.PREF_ASTC_HDR_TEXTURE_3D_Y : PreferenceConstants.PREF_ASTC_LDR_TEXTURE_3D_Y)
                :
                // 2D Texture
                Activator.loadPreference(TextureTreeView.isHdrTexture() ? PreferenceConstants.PREF_ASTC_HDR_TEXTURE_2D_Y : PreferenceConstants.PREF_ASTC_LDR_TEXTURE_2D_Y);
        return intFromString(ySize);
    }

    /**
     * Gets zSize value from preferences for given TextureType
     *
     * @return int zSize value
     */
    public int getTextureZSize() {
        // There is no 2D Z preference, so 2D returns 0 without reading anything. A 3D texture
        // whose stored Z is empty also yields 0, so 0 alone does not tell the two cases apart.
        if (TextureTreeView.is3DTexture()) {
            String zSize = Activator.loadPreference(TextureTreeView.isHdrTexture() ? PreferenceConstants.PREF_ASTC_HDR_TEXTURE_3D_Z : PreferenceConstants.PREF_ASTC_LDR_TEXTURE_3D_Z);
            return intFromString(zSize);
        } else {
            // 2D Texture, always zSize equal to zero
            return 0;
        }
    }

    /**
     * Loads preferenced value, default if none is found
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isAlphaBlendingOptimization() {
        // Boolean.parseBoolean gives true only for "true" in any letter case. Null, empty or any
        // other text reads as false, so an unset flag behaves as off. The same holds for every
        // boolean getter below.
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_ALPHA_BLENDING_OPTIMIZATION : PreferenceConstants.PREF_ASTC_LDR_ALPHA_BLENDING_OPTIMIZATION));
    }

    /**
     * Loads preferenced value for alphaWeightsScale (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isAlphaWeightsScale() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_ALPHA_WEIGHTS_SCALE : PreferenceConstants.PREF_ASTC_LDR_ALPHA_WEIGHTS_SCALE));
    }

    /**
     * Loads preferenced value for angularError (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isAngularError() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_ANGULAR_ERROR : PreferenceConstants.PREF_ASTC_LDR_ANGULAR_ERROR));
    }


    /**
     * Current mipmap generation condition.
     * If it is enabled we should create new mipmaps.
     *
     * @return TRUE - enabled, FALSE - disabled
     */
    public boolean isASTCMipmapGeneration() {
        // Split by HDR/LDR, unlike isETCMipmapGeneration, which has a single key.
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_MIPMAP_GENERATION : PreferenceConstants.PREF_ASTC_LDR_MIPMAP_GENERATION));
    }


    /**
     * Loads preferenced value for bitrate selected (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isBitrateSelected() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_BITRATE_SELECTED : PreferenceConstants.PREF_ASTC_LDR_BITRATE_SELECTED));
    }

    /**
     * Loads preferenced value for blockModes (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isBlockModes() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_BLOCK_MODES : PreferenceConstants.PREF_ASTC_LDR_BLOCK_MODES));
    }

    /**
     * Loads preferenced value for builtinErrorSelected (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isBuiltInErrorSelected() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_BUILT_IN_ERROR_SELECTED : PreferenceConstants.PREF_ASTC_LDR_BUILT_IN_ERROR_SELECTED));
    }

    /**
     * Loads preferenced value for correlationLimit (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isCorrelationLimit() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_CORRELATION_LIMIT : PreferenceConstants.PREF_ASTC_LDR_CORRELATION_LIMIT));
    }

    /**
     * Loads preferenced value for edgesCornersError (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isEdgesCornersError() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_EDGES_CORNERS_ERROR : PreferenceConstants.PREF_ASTC_LDR_EDGES_CORNERS_ERROR));
    }

    /**
     * Current mipmap generation condition.
     * If it is enabled we should create new mipmaps.
     *
     * @return TRUE - enabled, FALSE - disabled
     */
    public boolean isETCMipmapGeneration() {
        // One key for all textures; it does not depend on the HDR state.
        return Boolean.parseBoolean(Activator.loadPreference(PreferenceConstants.PREF_ETC_MIPMAP_GENERATION));
    }

    /**
     * Loads preferenced value for forceHDREndpointModes (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isForceHDREndpointModes() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_FORCE_HDR : PreferenceConstants.PREF_ASTC_LDR_FORCE_HDR));
    }

    /**
     * Loads preferenced value for HdraModes (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isForceHDREndpointModesAlphaHdr() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_FORCE_HDR_ALPHA_HDR : PreferenceConstants.PREF_ASTC_LDR_FORCE_HDR_ALPHA_HDR));
    }

    /**
     * Loads preferenced value for LdraModes (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isForceHDREndpointModesAlphaLdr() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_FORCE_HDR_ALPHA_LDR : PreferenceConstants.PREF_ASTC_LDR_FORCE_HDR_ALPHA_LDR));
    }

    /**
     * Loads preferenced value for hdraLogOptimization (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isHDRALogOptimization() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_HDR_LOG_ALPHA_OPTIMIZATION : PreferenceConstants.PREF_ASTC_LDR_HDR_LOG_ALPHA_OPTIMIZATION));
    }

    /**
     * Loads preferenced value for hdraOptimization (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isHDRAOptimization() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_HDR_ALPHA_OPTIMIZATION : PreferenceConstants.PREF_ASTC_LDR_HDR_ALPHA_OPTIMIZATION));
    }

    /**
     * @return boolean value based on preferences value
     */
    public boolean isHdrLinearConversion() {
        // One key for all textures; it does not depend on the HDR state.
        return Boolean.parseBoolean(Activator.loadPreference(PreferenceConstants.PREF_IS_HDR_LINEAR_CONVERSION));
    }

    /**
     * Loads preferenced value for hdrLogOptimization (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isHDRLogOptimization() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_HDR_LOG_OPTIMIZATION : PreferenceConstants.PREF_ASTC_LDR_HDR_LOG_OPTIMIZATION));
    }

    /**
     * Loads preferenced value for hdrOptimization (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isHDROptimization() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_HDR_OPTIMIZATION : PreferenceConstants.PREF_ASTC_LDR_HDR_OPTIMIZATION));
    }

    /**
     * Loads preferenced value for lowLevelOptionsSelected (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isLowLevelOptionsSelected() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_LOW_LEVEL_OPTIONS_SELECTED : PreferenceConstants.PREF_ASTC_LDR_LOW_LEVEL_OPTIONS_SELECTED));
    }

    public boolean isLowLevelPerformanceOptionsSelected() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_LOW_LEVEL_PERFORMANCE_OPTIONS_SELECTED : PreferenceConstants.PREF_ASTC_LDR_LOW_LEVEL_PERFORMANCE_OPTIONS_SELECTED));
    }

    /**
     * Loads preferenced value for MaskOptimization (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isMaskOptimization() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_MASK_OPTIMIZATION : PreferenceConstants.PREF_ASTC_LDR_MASK_OPTIMIZATION));
    }

    /**
     * Loads preferenced value for MPSNRErrorMetric (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isMPSNRErrorMetric() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_MPSNR_ERROR_METRIC : PreferenceConstants.PREF_ASTC_LDR_MPSNR_ERROR_METRIC));
    }

    /**
     * Loads preferenced value for multithreading (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isMultithreading() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_MULTITHREADING : PreferenceConstants.PREF_ASTC_LDR_MULTITHREADING));
    }

    /**
     * Loads preferenced value for otherOptionsSelected (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isOtherOptionsSelected() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_OTHER_OPTIONS_SELECTED : PreferenceConstants.PREF_ASTC_LDR_OTHER_OPTIONS_SELECTED));
    }

    /**
     * Loads preferenced value for partitioningErrorLimit (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isPartitioningErrorLimit() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_PARTITIONING_ERROR_LIMIT : PreferenceConstants.PREF_ASTC_LDR_PARTITIONING_ERROR_LIMIT));
    }

    /**
     * Loads preferenced value for partitioningLimit (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isPartitioningLimit() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_PARTITIONING_LIMIT : PreferenceConstants.PREF_ASTC_LDR_PARTITIONING_LIMIT));
    }

    /**
     * Loads preferenced value for perceptualOptimization (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isPerceptualOptimization() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_PERCEPTUAL_OPTIMIZATION : PreferenceConstants.PREF_ASTC_LDR_PERCEPTUAL_OPTIMIZATION));
    }

    /**
     * Loads preferenced value for psnrLimit (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isPsnrLimit() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_PSNR_LIMIT : PreferenceConstants.PREF_ASTC_LDR_PSNR_LIMIT));
    }

    /**
     * Loads preferenced value for PSNROptimization (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isPSNROptimization() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_PSNR_OPTIMIZATION : PreferenceConstants.PREF_ASTC_LDR_PSNR_OPTIMIZATION));
    }

    /**
     * Loads preferenced value for isRefinementIteration (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isRefinementIterations() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_REFINEMENT_ITERATIONS : PreferenceConstants.PREF_ASTC_LDR_REFINEMENT_ITERATIONS));
    }

    /**
     * Loads preferenced value for RelativeWeightEachChannel (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isRelativeWeightEachChannel() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RELATIVE_WEIGHT_EACH_CHANNEL : PreferenceConstants.PREF_ASTC_LDR_RELATIVE_WEIGHT_EACH_CHANNEL));
    }

    /**
     * Loads preferenced value for RGBAErrorWeighting (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isRgbaErrorWeighting() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RGBA_ERROR_WEIGHTING : PreferenceConstants.PREF_ASTC_LDR_RGBA_ERROR_WEIGHTING));
    }

    /**
     * Loads preferenced value for RGBErrorWeighting (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isRgbErrorWeighting() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RGB_ERROR_WEIGHTING : PreferenceConstants.PREF_ASTC_LDR_RGB_ERROR_WEIGHTING));
    }

    /**
     * Loads preferenced value for signedLinearRGBConversion (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isSignedLinearRGBConversion() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_SIGNED_LINEAR_RGB_CONVERSION : PreferenceConstants.PREF_ASTC_LDR_SIGNED_LINEAR_RGB_CONVERSION));
    }

    /**
     * Loads preferenced value for swizzleColorDec (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isSwizzleColorDec() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_DEC : PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_DEC));
    }

    /**
     * Loads preferenced value for swizzleColorEnc (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isSwizzleColorEnc() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_ENC : PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_ENC));
    }

    /**
     * Loads preferenced value for textureBlockSizeSelected (default if none is found)
     *
     * @return boolean value of "true" or "false" preference
     */
    public boolean isTextureBlockSizeSelected() {
        return Boolean.parseBoolean(Activator.loadPreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_TEXTURE : PreferenceConstants.PREF_ASTC_LDR_TEXTURE));
    }

    public void removeCompressionStatusListener(ICompressionModelListener listener) {
        // Removes only the first equal entry; a listener added twice stays registered once.
        compressionStatusListeners.remove(listener);
    }

    /**
     * The original mipmap files are deleted first, then the image is dropped from the list. No
     * listener is notified here; fireTextureImageRemoved is a separate call.
     */
    public void removeImageFromList(TextureImage textureImage) {
        // When removing an image, also remove the temporary files of its original mipmaps
        for (TextureImageSlice slice : textureImage.getZSlices()) {
            // Slices that have no mipmap list yet are skipped, so an image removed before
            // compression does not fail here.
            if (slice.getMipmaps() == null) {
                continue;
            }
            for (Mipmap compressedMipmap : slice.getMipmaps()) {
                // Mipmaps without original info have no temporary file to delete.
                if (compressedMipmap.getOriginalInfo() != null) {
                    File originalMipmapFile = compressedMipmap.getOriginalInfo().imageToPath().toFile();
                    // The boolean result of delete is ignored. A file that cannot be deleted, or
                    // is already gone, stays or stays absent, and the loop continues.
                    originalMipmapFile.delete();
                }
            }
        }
        // ArrayList.remove uses equals and removes only the first match; an image that is not
        // listed leaves the list unchanged.
        textureImages.remove(textureImage);
    }

    public void removeTextureImageListener(ITextureImageListener textureImageListener) {
        // Removes only the first equal entry; a listener added twice stays registered once.
        textureImageChangedListeners.remove(textureImageListener);
    }

    public void setAlphaBlendingOptimization(boolean alphaBlendingOptimization) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_ALPHA_BLENDING_OPTIMIZATION : PreferenceConstants.PREF_ASTC_LDR_ALPHA_BLENDING_OPTIMIZATION, alphaBlendingOptimization);
    }

    public void setAlphaHandling(AlphaHandling alphaHandling) {
        // Stored by constant name so that valueOf in the getter can read it back. Renaming a
        // constant makes earlier stored values unreadable. A null argument throws
        // NullPointerException from name().
        Activator.savePreference(PreferenceConstants.PREF_ALPHA_HANDLING, alphaHandling.name());
    }

    /**
     * @param alphaWeightsScale new boolean value for AlphaWeightsScale preference
     */
    public void setAlphaWeightsScale(boolean alphaWeightsScale) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_ALPHA_WEIGHTS_SCALE : PreferenceConstants.PREF_ASTC_LDR_ALPHA_WEIGHTS_SCALE, alphaWeightsScale);
    }

    public void setAlphaWeightsScaleRadius(int value) {
        // Saved under the HDR or LDR key chosen at call time; getAlphaWeightsScaleRadius reads the
        // same key only while that state is unchanged.
        Activator.savePreference(TextureTreeView.isHdrTexture() ? PreferenceConstants.PREF_ASTC_HDR_ALPHA_WEIGHTS_SCALE_RADIUS : PreferenceConstants.PREF_ASTC_LDR_ALPHA_WEIGHTS_SCALE_RADIUS, value);
    }

    /**
     * @param angularError new boolean value for AngularError preference
     */
    public void setAngularError(boolean angularError) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_ANGULAR_ERROR : PreferenceConstants.PREF_ASTC_LDR_ANGULAR_ERROR, angularError);
    }

    /**
     * @param compressionMode new astcCompressionMode to set to preferences
     */
    public void setASTCCompressionMode(ASTCCompressionMode compressionMode) {
        if (TextureTreeView.isHdrTexture()) {
            // The two branches pick the same HDR/LDR key that getASTCCompressionMode reads; a null
            // mode throws NullPointerException from name().
            Activator.savePreference(PreferenceConstants.PREF_ASTC_HDR_COMPRESSION_MODE, compressionMode.name());
        } else {
            Activator.savePreference(PreferenceConstants.PREF_ASTC_LDR_COMPRESSION_MODE, compressionMode.name());
        }
    }

    /**
     * @param compressionSubmode new submode value for preferences
     */
    public void setASTCCompressionSubmode(ASTCCompressionSubmode compressionSubmode) {
        // Stored by constant name for getASTCCompressionSubmode; a null argument throws
        // NullPointerException.
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_COMPRESSION_SUBMODE : PreferenceConstants.PREF_ASTC_LDR_COMPRESSION_SUBMODE, compressionSubmode.name());
    }

    /**
     * Sets new mipmaps generation condition.
     *
     * @param mipmapGeneration new mipmap generation condition
     */
    public void setASTCMipmapGeneration(boolean mipmapGeneration) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_MIPMAP_GENERATION : PreferenceConstants.PREF_ASTC_LDR_MIPMAP_GENERATION, mipmapGeneration);
    }

    /**
     * This method sets OutputDirectory preferences value
     *
     * @param newOutputDirectory new OutputDirectory preferences value
     */
    public void setAstcOutputDirectory(String newOutputDirectory) {
        // Null or empty input is ignored and the previous directory is kept; nothing tells the
        // caller the value was not saved.
        if (newOutputDirectory == null || newOutputDirectory.isEmpty())
            return;
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_OUTPUT_DIRECTORY : PreferenceConstants.PREF_ASTC_LDR_OUTPUT_DIRECTORY, newOutputDirectory);
    }

    /**
     * @param bitrateValueText new String value for BitrateValueText preference
     */
    public void setBitrateValueText(String bitrateValueText) {
        // Saved as given, without parsing, so any text the user typed reaches getCompressionUnits.
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_BITRATE_PRE : PreferenceConstants.PREF_ASTC_LDR_BITRATE_PRE, bitrateValueText);
    }

    /**
     * @param blockModes new boolean value for BlockModes preference
     */
    public void setBlockModes(boolean blockModes) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_BLOCK_MODES : PreferenceConstants.PREF_ASTC_LDR_BLOCK_MODES, blockModes);
    }

    /**
     * @param cutoffValue new int value for BlockModesCutoff preference
     */
    public void setBlockModesCutoff(int cutoffValue) {
        // Saved under the HDR or LDR key chosen at call time, matching getBlockModesCutoff.
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_BLOCK_MODES_CUTOFF : PreferenceConstants.PREF_ASTC_LDR_BLOCK_MODES_CUTOFF, cutoffValue);
    }

    /**
     * @param builtInErrorSelected new boolean value for BuiltInErrorSelected preference
     */
    public void setBuiltInErrorSelected(boolean builtInErrorSelected) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_BUILT_IN_ERROR_SELECTED : PreferenceConstants.PREF_ASTC_LDR_BUILT_IN_ERROR_SELECTED, builtInErrorSelected);
    }

    public void setCompressionCodec(CompressionCodec compressionCodec) {
        // Stored by constant name so getCompressionCodec can parse it with valueOf; a null
        // argument throws NullPointerException.
        Activator.savePreference(PreferenceConstants.PREF_COMPRESSION_CODEC, compressionCodec.name());
    }

    /**
     * @param etcCompressionMode new ETC compression mode preference
     */
    public void setCompressionMode(ETCCompressionMode etcCompressionMode) {
        // Stored by constant name so getCompressionMode can parse it with valueOf; a null argument
        // throws NullPointerException.
        Activator.savePreference(PreferenceConstants.PREF_COMPRESSION_MODE, etcCompressionMode.name());
    }

    /**
     * @param compressorType new CompressorType preference
     */
    public void setCompressorType(CompressorType compressorType) {
        // Stored by constant name so getCompressorType can parse it with valueOf; a null argument
        // throws NullPointerException.
        Activator.savePreference(PreferenceConstants.PREF_COMPRESSOR, compressorType.name());
    }

    /**
     * @param correlationLimit new boolean value for correlationLimit preference
     */
    public void setCorrelationLimit(boolean correlationLimit) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_CORRELATION_LIMIT : PreferenceConstants.PREF_ASTC_LDR_CORRELATION_LIMIT, correlationLimit);
    }

    /**
     * @param correlationLimitMinimum new int correlationLimitMinimum preference
     */
    public void setCorrelationLimitMinimum(int correlationLimitMinimum) {
        Activator.savePreference(TextureTreeView.isHdrTexture() ? PreferenceConstants.PREF_ASTC_HDR_CORRELATION_LIMIT_MINIMUM : PreferenceConstants.PREF_ASTC_LDR_CORRELATION_LIMIT_MINIMUM, correlationLimitMinimum);
    }

    /**
     * @param edgesCornersError new boolean EdgesCornersError value for preferences
     */
    public void setEdgesCornersError(boolean edgesCornersError) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_EDGES_CORNERS_ERROR : PreferenceConstants.PREF_ASTC_LDR_EDGES_CORNERS_ERROR, edgesCornersError);
    }

    /**
     * @param edgesCornerWeight new int weight of edgesCornersError to preferences
     */
    public void setEdgesCornersErrorWeight(int edgesCornerWeight) {
        Activator.savePreference(TextureTreeView.isHdrTexture() ? PreferenceConstants.PREF_ASTC_HDR_EDGES_CORNERS_ERROR_WEIGHT : PreferenceConstants.PREF_ASTC_LDR_EDGES_CORNERS_ERROR_WEIGHT, edgesCornerWeight);
    }

    public void setErrorMetric(ErrorMetric errorMetric) {
        // Stored by constant name so getErrorMetric can parse it with valueOf; a null argument
        // throws NullPointerException.
        Activator.savePreference(PreferenceConstants.PREF_ERROR_METRIC, errorMetric.name());
    }

    /**
     * @param etc2Format etc2Format preference
     */
    public void setETC2CompressionFormat(ETC2CompressionFormats etc2Format) {
        // Stored by constant name so getETC2CompressionFormat can parse it with valueOf; a null
        // argument throws NullPointerException.
        Activator.savePreference(PreferenceConstants.PREF_ETC2_COMPRESSION_FORMAT, etc2Format.name());
    }

    /**
     * Sets new mipmaps generation condition.
     *
     * @param mipmapGeneration new mipmap generation condition
     */
    public void setETCMipmapGeneration(boolean mipmapGeneration) {
        Activator.savePreference(PreferenceConstants.PREF_ETC_MIPMAP_GENERATION, mipmapGeneration);
    }

    /**
     * @param forceHDR new boolean forceHdr preference
     */
    public void setForceHDREndpointModes(boolean forceHDR) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_FORCE_HDR : PreferenceConstants.PREF_ASTC_LDR_FORCE_HDR, forceHDR);
    }

    /**
     * @param forceHDRAlphaHDR new boolean HdraMode preference
     */
    public void setForceHDREndpointModesAlphaHdr(boolean forceHDRAlphaHDR) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_FORCE_HDR_ALPHA_HDR : PreferenceConstants.PREF_ASTC_LDR_FORCE_HDR_ALPHA_HDR, forceHDRAlphaHDR);
    }

    /**
     * @param forceHDRAlphaLDR new boolean LdraMode preference
     */
    public void setForceHDREndpointModesAlphaLdr(boolean forceHDRAlphaLDR) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_FORCE_HDR_ALPHA_LDR : PreferenceConstants.PREF_ASTC_LDR_FORCE_HDR_ALPHA_LDR, forceHDRAlphaLDR);
    }

    /**
     * @param hdraLogOptimization new boolean hdraLog preference
     */
    public void setHDRALogOptimization(boolean hdraLogOptimization) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_HDR_LOG_ALPHA_OPTIMIZATION : PreferenceConstants.PREF_ASTC_LDR_HDR_LOG_ALPHA_OPTIMIZATION, hdraLogOptimization);
    }

    /**
     * @param hdraOptimization new boolean hdraOptimization preference
     */
    public void setHDRAOptimization(boolean hdraOptimization) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_HDR_ALPHA_OPTIMIZATION : PreferenceConstants.PREF_ASTC_LDR_HDR_ALPHA_OPTIMIZATION, hdraOptimization);
    }

    /**
     * @param hdrLogOptimization new boolean hdrLog preference
     */
    public void setHDRLogOptimization(boolean hdrLogOptimization) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_HDR_LOG_OPTIMIZATION : PreferenceConstants.PREF_ASTC_LDR_HDR_LOG_OPTIMIZATION, hdrLogOptimization);
    }

    /**
     * @param hdrOptimization new boolean hdrOptimization
     */
    public void setHDROptimization(boolean hdrOptimization) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_HDR_OPTIMIZATION : PreferenceConstants.PREF_ASTC_LDR_HDR_OPTIMIZATION, hdrOptimization);
    }

    /**
     * @param isHdrLinearConversion new boolean value for HDRLinearConversion preference
     */
    public void setIsHdrLinearConversion(boolean isHdrLinearConversion) {
        Activator.savePreference(PreferenceConstants.PREF_IS_HDR_LINEAR_CONVERSION, isHdrLinearConversion);
    }

    /**
     * @param lowLevelOptionsSelected new boolean lowLevelOptions preference
     */
    public void setLowLevelOptionsSelected(boolean lowLevelOptionsSelected) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_LOW_LEVEL_OPTIONS_SELECTED : PreferenceConstants.PREF_ASTC_LDR_LOW_LEVEL_OPTIONS_SELECTED, lowLevelOptionsSelected);
    }

    /**
     * @param lowLevelPerformanceOptionsSelected new boolean LowLevelPerformanceOptions preference
     */
    public void setLowLevelPerformanceOprionsSelected(boolean lowLevelPerformanceOptionsSelected) {
        // Writes the key read by isLowLevelPerformanceOptionsSelected.
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_LOW_LEVEL_PERFORMANCE_OPTIONS_SELECTED : PreferenceConstants.PREF_ASTC_LDR_LOW_LEVEL_PERFORMANCE_OPTIONS_SELECTED, lowLevelPerformanceOptionsSelected);
    }

    /**
     * @param maskOptimization new boolean MaskOptimization preference
     */
    public void setMaskOptimization(boolean maskOptimization) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_MASK_OPTIMIZATION : PreferenceConstants.PREF_ASTC_LDR_MASK_OPTIMIZATION, maskOptimization);
    }

    /**
     * @param mpsnrMetric boolean MPSNRErrorMetric preference
     */
    public void setMPSNRErrorMetric(boolean mpsnrMetric) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_MPSNR_ERROR_METRIC : PreferenceConstants.PREF_ASTC_LDR_MPSNR_ERROR_METRIC, mpsnrMetric);
    }

    /**
     * @param mpsnrMetricHigh new int MPSNRErrorMetricHigh preference
     */
    public void setMPSNRErrorMetricHigh(int mpsnrMetricHigh) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_MPSNR_ERROR_METRIC_HIGH : PreferenceConstants.PREF_ASTC_LDR_MPSNR_ERROR_METRIC_HIGH, mpsnrMetricHigh);
    }

    /**
     * @param mpsnrMetricLow new int MPSNRErrorMetricLow preference
     */
    public void setMPSNRErrorMetricLow(int mpsnrMetricLow) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_MPSNR_ERROR_METRIC_LOW : PreferenceConstants.PREF_ASTC_LDR_MPSNR_ERROR_METRIC_LOW, mpsnrMetricLow);
    }

    /**
     * @param multithreading boolean Multi-threading preference
     */
    public void setMultithreading(boolean multithreading) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_MULTITHREADING : PreferenceConstants.PREF_ASTC_LDR_MULTITHREADING, multithreading);
    }

    /**
     * @param multithreadingThreads new number of threads to preferences
     */
    public void setMultithreadingThreads(int multithreadingThreads) {
        Activator.savePreference(TextureTreeView.isHdrTexture() ? PreferenceConstants.PREF_ASTC_HDR_MULTITHREADING_THREADS : PreferenceConstants.PREF_ASTC_LDR_MULTITHREADING_THREADS, multithreadingThreads);
    }

    /**
     * @param otherOptionsSelected new boolean OtherOptions preference
     */
    public void setOtherOptionsSelected(boolean otherOptionsSelected) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_OTHER_OPTIONS_SELECTED : PreferenceConstants.PREF_ASTC_LDR_OTHER_OPTIONS_SELECTED, otherOptionsSelected);
    }

    /**
     * This method sets OutputDirectory preferences value
     *
     * @param newOutputDirectory new OutputDirectory preferences value
     */
    public void setOutputDirectory(String newOutputDirectory) {
        // Null or empty input is ignored and the previous directory is kept; nothing tells the
        // caller the value was not saved.
        if (newOutputDirectory == null || newOutputDirectory.isEmpty())
            return;
        Activator.savePreference(PreferenceConstants.PREF_OUTPUT_DIRECTORY, newOutputDirectory);
    }

    public void setOutputFileFormat(OutputFileFormat compressionFileFormat) {
        // Stored by constant name so getOutputFileFormat can parse it with valueOf; a null
        // argument throws NullPointerException.
        Activator.savePreference(PreferenceConstants.PREF_OUTPUT_FILE_FORMAT, compressionFileFormat.name());
    }

    /**
     * @param partitioningErrorLimit new boolean PartitioningErrorLimit
     */
    public void setPartitioningErrorLimit(boolean partitioningErrorLimit) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_PARTITIONING_ERROR_LIMIT : PreferenceConstants.PREF_ASTC_LDR_PARTITIONING_ERROR_LIMIT, partitioningErrorLimit);
    }

    /**
     * @param partitioningErrorLimit new int partitioningErrorLimit preference
     */
    public void setPartitioningErrorLimitMaximum(int partitioningErrorLimit) {
        // Writes the PARTITIONING_ERROR_LIMIT_DIFFERENCE key, which is the one
        // getPartitioningErrorLimitMaximum reads.
        Activator.savePreference(TextureTreeView.isHdrTexture() ? PreferenceConstants.PREF_ASTC_HDR_PARTITIONING_ERROR_LIMIT_DIFFERENCE : PreferenceConstants.PREF_ASTC_LDR_PARTITIONING_ERROR_LIMIT_DIFFERENCE, partitioningErrorLimit);
    }

    /**
     * @param partitioningLimit new PartitioningLimit preference
     */
    public void setPartitioningLimit(boolean partitioningLimit) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_PARTITIONING_LIMIT : PreferenceConstants.PREF_ASTC_LDR_PARTITIONING_LIMIT, partitioningLimit);
    }

    /**
     * @param partitioningLimitNumber new int partitioningLimitNumber preference
     */
    public void setPartitioningLimitNumber(int partitioningLimitNumber) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_PARTITIONING_LIMIT_NUMBER : PreferenceConstants.PREF_ASTC_LDR_PARTITIONING_LIMIT_NUMBER, partitioningLimitNumber);
    }

    /**
     * @param perceptionOptimization new PerceptualOptimization preference
     */
    public void setPerceptualOptimization(boolean perceptionOptimization) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_PERCEPTUAL_OPTIMIZATION : PreferenceConstants.PREF_ASTC_LDR_PERCEPTUAL_OPTIMIZATION, perceptionOptimization);
    }

    /**
     * @param psnrLimit new PsnrLimit preference
     */
    public void setPsnrLimit(boolean psnrLimit) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_PSNR_LIMIT : PreferenceConstants.PREF_ASTC_LDR_PSNR_LIMIT, psnrLimit);
    }

    /**
     * @param psnrLimitValue new psnrLimitValue preference
     */
    public void setPsnrLimitValue(int psnrLimitValue) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_PSNR_LIMIT_VALUE : PreferenceConstants.PREF_ASTC_LDR_PSNR_LIMIT_VALUE, psnrLimitValue);
    }

    /**
     * @param PSNROptimization new PSNROptimization preference
     */
    public void setPSNROptimization(boolean PSNROptimization) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_PSNR_OPTIMIZATION : PreferenceConstants.PREF_ASTC_LDR_PSNR_OPTIMIZATION, PSNROptimization);
    }

    /**
     * @param refinementIterations new boolean refinementIterations preference
     */
    public void setRefinementIterations(boolean refinementIterations) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_REFINEMENT_ITERATIONS : PreferenceConstants.PREF_ASTC_LDR_REFINEMENT_ITERATIONS, refinementIterations);
    }

    /**
     * @param refinementIterationsMaxLimit new int refinementIterationsMaxLimit preference
     */
    public void setRefinementIterationsMaxLimit(int refinementIterationsMaxLimit) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_REFINEMENT_ITERATIONS_MAX_LIMIT : PreferenceConstants.PREF_ASTC_LDR_REFINEMENT_ITERATIONS_MAX_LIMIT, refinementIterationsMaxLimit);
    }

    /**
     * @param relativeWeightEachChannel new boolean RelativeWeightEachChannel preference
     */
    public void setRelativeWeightEachChannel(boolean relativeWeightEachChannel) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RELATIVE_WEIGHT_EACH_CHANNEL : PreferenceConstants.PREF_ASTC_LDR_RELATIVE_WEIGHT_EACH_CHANNEL, relativeWeightEachChannel);
    }

    /**
     * @param relativeWeightEachChannelA new int relativeWeightEachChannelA preference
     */
    public void setRelativeWeightEachChannelA(int relativeWeightEachChannelA) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RELATIVE_WEIGHT_EACH_CHANNEL_A : PreferenceConstants.PREF_ASTC_LDR_RELATIVE_WEIGHT_EACH_CHANNEL_A, relativeWeightEachChannelA);
    }

    /**
     * @param relativeWeightEachChannelB new int relativeWeightEachChannelB preference
     */
    public void setRelativeWeightEachChannelB(int relativeWeightEachChannelB) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RELATIVE_WEIGHT_EACH_CHANNEL_B : PreferenceConstants.PREF_ASTC_LDR_RELATIVE_WEIGHT_EACH_CHANNEL_B, relativeWeightEachChannelB);
    }

    /**
     * @param relativeWeightEachChannelG new int relativeWeightEachChannelG preference
     */
    public void setRelativeWeightEachChannelG(int relativeWeightEachChannelG) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RELATIVE_WEIGHT_EACH_CHANNEL_G : PreferenceConstants.PREF_ASTC_LDR_RELATIVE_WEIGHT_EACH_CHANNEL_G, relativeWeightEachChannelG);
    }

    /**
     * @param relativeWeightEachChannelR new int relativeWeightEachChannelR preference
     */
    public void setRelativeWeightEachChannelR(int relativeWeightEachChannelR) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RELATIVE_WEIGHT_EACH_CHANNEL_R : PreferenceConstants.PREF_ASTC_LDR_RELATIVE_WEIGHT_EACH_CHANNEL_R, relativeWeightEachChannelR);
    }

    /**
     * @param rgbaErrorWeighting new boolean RGBAErrorWeighting preference
     */
    public void setRgbaErrorWeighting(boolean rgbaErrorWeighting) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RGBA_ERROR_WEIGHTING : PreferenceConstants.PREF_ASTC_LDR_RGBA_ERROR_WEIGHTING, rgbaErrorWeighting);
    }

    /**
     * @param rgbaErrorWeightingAvgScale new int rgbaErrorWeightingAvgScale preference
     */
    public void setRgbaErrorWeightingAvgScale(int rgbaErrorWeightingAvgScale) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RGBA_ERROR_WEIGHTING_AVG_SCALE : PreferenceConstants.PREF_ASTC_LDR_RGBA_ERROR_WEIGHTING_AVG_SCALE, rgbaErrorWeightingAvgScale);
    }

    /**
     * @param rgbaErrorWeightingPower new int rgbaErrorWeightingPower preference
     */
    public void setRgbaErrorWeightingPower(int rgbaErrorWeightingPower) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RGBA_ERROR_WEIGHTING_POWER : PreferenceConstants.PREF_ASTC_LDR_RGBA_ERROR_WEIGHTING_POWER, rgbaErrorWeightingPower);
    }

    /**
     * @param rgbaErrorWeightingRadius new int rgbaErrorWeightingRadius preference
     */
    public void setRgbaErrorWeightingRadius(int rgbaErrorWeightingRadius) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RGBA_ERROR_WEIGHTING_RADIUS : PreferenceConstants.PREF_ASTC_LDR_RGBA_ERROR_WEIGHTING_RADIUS, rgbaErrorWeightingRadius);
    }

    /**
     * @param rgbaErrorWeightingStdevScale new int rgbaErrorWeightingStdevScale preference
     */
    public void setRgbaErrorWeightingStdevScale(int rgbaErrorWeightingStdevScale) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RGBA_ERROR_WEIGHTING_STDEV_SCALE : PreferenceConstants.PREF_ASTC_LDR_RGBA_ERROR_WEIGHTING_STDEV_SCALE, rgbaErrorWeightingStdevScale);
    }

    /**
     * @param rgbErrorWeighting new boolean RGBErrorWeighting preference
     */
    public void setRgbErrorWeighting(boolean rgbErrorWeighting) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RGB_ERROR_WEIGHTING : PreferenceConstants.PREF_ASTC_LDR_RGB_ERROR_WEIGHTING, rgbErrorWeighting);
    }

    /**
     * @param rgbErrorWeightingAvgScale new int rgbErrorWeightingAvgScale preference
     */
    public void setRgbErrorWeightingAvgScale(int rgbErrorWeightingAvgScale) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RGB_ERROR_WEIGHTING_AVG_SCALE : PreferenceConstants.PREF_ASTC_LDR_RGB_ERROR_WEIGHTING_AVG_SCALE, rgbErrorWeightingAvgScale);
    }

    /**
     * @param rgbErrorWeightingBaseWeight new int rgbErrorWeightingBaseWeight preference
     */
    public void setRgbErrorWeightingBaseWeight(int rgbErrorWeightingBaseWeight) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RGB_ERROR_WEIGHTING_BASE_WEIGHT : PreferenceConstants.PREF_ASTC_LDR_RGB_ERROR_WEIGHTING_BASE_WEIGHT, rgbErrorWeightingBaseWeight);
    }

    /**
     * @param rgbErrorWeightingMixingFactor new int rgbErrorWeightingMixingFactor preference
     */
    public void setRgbErrorWeightingMixingFactor(int rgbErrorWeightingMixingFactor) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RGB_ERROR_WEIGHTING_MIXING_FACTOR : PreferenceConstants.PREF_ASTC_LDR_RGB_ERROR_WEIGHTING_MIXING_FACTOR, rgbErrorWeightingMixingFactor);
    }

    /**
     * @param rgbErrorWeightingPower new int rgbErrorWeightingPower preference
     */
    public void setRgbErrorWeightingPower(int rgbErrorWeightingPower) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RGB_ERROR_WEIGHTING_POWER : PreferenceConstants.PREF_ASTC_LDR_RGB_ERROR_WEIGHTING_POWER, rgbErrorWeightingPower);
    }

    /**
     * @param rgbErrorWeightingRadius new int rgbErrorWeightingRadius preference
     */
    public void setRgbErrorWeightingRadius(int rgbErrorWeightingRadius) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RGB_ERROR_WEIGHTING_RADIUS : PreferenceConstants.PREF_ASTC_LDR_RGB_ERROR_WEIGHTING_RADIUS, rgbErrorWeightingRadius);
    }

    /**
     * @param rgbErrorWeightingStdevScale new int rgbErrorWeightingStdevScale preference
     */
    public void setRgbErrorWeightingStdevScale(int rgbErrorWeightingStdevScale) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_RGB_ERROR_WEIGHTING_STDEV_SCALE : PreferenceConstants.PREF_ASTC_LDR_RGB_ERROR_WEIGHTING_STDEV_SCALE, rgbErrorWeightingStdevScale);
    }

    /**
     * @param signedLinearRGBConversion new boolean signedLinearConversion preference
     */
    public void setSignedLinearRGBConversion(boolean signedLinearRGBConversion) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_SIGNED_LINEAR_RGB_CONVERSION : PreferenceConstants.PREF_ASTC_LDR_SIGNED_LINEAR_RGB_CONVERSION, signedLinearRGBConversion);
    }

    /**
     * @param swizzleColorDec new boolean SwizzleColorDec preference
     */
    public void setSwizzleColorDec(boolean swizzleColorDec) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_DEC : PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_DEC, swizzleColorDec);
    }

    /**
     * @param swizzleColorDecA new int swizzleColorDecA preference
     */
    public void setSwizzleColorDecA(int swizzleColorDecA) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_DEC_A : PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_DEC_A, swizzleColorDecA);
    }

    /**
     * @param swizzleColorDecB new int SwizzleColorDecB preference
     */
    public void setSwizzleColorDecB(int swizzleColorDecB) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_DEC_B : PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_DEC_B, swizzleColorDecB);
    }

    /**
     * @param swizzleColorDecG new int SwizzleColorDecG preference
     */
    public void setSwizzleColorDecG(int swizzleColorDecG) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_DEC_G : PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_DEC_G, swizzleColorDecG);
    }

    /**
     * @param swizzleColorDecR new int SwizzleColorDecR preference
     */
    public void setSwizzleColorDecR(int swizzleColorDecR) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_DEC_R : PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_DEC_R, swizzleColorDecR);
    }

    /**
     * @param swizzleColorEnc new boolean SwizzleColorEnc preference
     */
    public void setSwizzleColorEnc(boolean swizzleColorEnc) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_ENC : PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_ENC, swizzleColorEnc);
    }

    /**
     * @param swizzleColorEncA new int swizzleColorEncA preference
     */
    public void setSwizzleColorEncA(int swizzleColorEncA) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_ENC_A : PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_ENC_A, swizzleColorEncA);
    }

    /**
     * @param swizzleColorEncB new int swizzleColorEncB preference
     */
    public void setSwizzleColorEncB(int swizzleColorEncB) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_ENC_B : PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_ENC_B, swizzleColorEncB);
    }

    /**
     * @param swizzleColorEncG new int swizzleColorEncG preference
     */
    public void setSwizzleColorEncG(int swizzleColorEncG) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_ENC_G : PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_ENC_G, swizzleColorEncG);
    }

    /**
     * @param swizzleColorEncR new int swizzleColorEncR preference
     */
    public void setSwizzleColorEncR(int swizzleColorEncR) {
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_SWIZZLE_COLOR_ENC_R : PreferenceConstants.PREF_ASTC_LDR_SWIZZLE_COLOR_ENC_R, swizzleColorEncR);
    }

    /**
     * @param textureBitrateSelected new boolean textureBitrateSelected preference
     */
    public void setTextureBitrateSelected(boolean textureBitrateSelected) {
        // Same key as isBitrateSelected. Setting it to true makes getCompressionUnits build a
        // bitrate unit regardless of the block size flag.
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_BITRATE_SELECTED : PreferenceConstants.PREF_ASTC_LDR_BITRATE_SELECTED, textureBitrateSelected);
    }

    /**
     * @param textureBlockSizeSelected new boolean textureBlockSize preference
     */
    public void setTextureBlockSizeSelected(boolean textureBlockSizeSelected) {
        // This flag is independent of the bitrate flag. Setting it does not clear bitrate
        // selection, and getCompressionUnits looks only at the bitrate flag.
        Activator.savePreference((TextureTreeView.isHdrTexture()) ? PreferenceConstants.PREF_ASTC_HDR_TEXTURE : PreferenceConstants.PREF_ASTC_LDR_TEXTURE, textureBlockSizeSelected);
    }

    public void setTextureXSize(int newXSize) {
        // Uses the same HDR x 2D/3D key choice as getTextureXSize. Both flags are read at call
        // time, so the view must be in the intended state before saving.
        PreferenceConstants keyValue = TextureTreeView.is3DTexture() ?
                // 3D Texture
                TextureTreeView.isHdrTexture() ? PreferenceConstants.PREF_ASTC_HDR_TEXTURE_3D_X : PreferenceConstants.PREF_ASTC_LDR_TEXTURE_3D_X
                :
                // 2D Texture
                TextureTreeView.isHdrTexture() ? PreferenceConstants.PREF_ASTC_HDR_TEXTURE_2D_X : PreferenceConstants.PREF_ASTC_LDR_TEXTURE_2D_X;
        Activator.savePreference(keyValue, newXSize);
    }

    public void setTextureYSize(int newYSize) {
        // Uses the same HDR x 2D/3D key choice as getTextureYSize. Both flags are read at call
        // time.
        PreferenceConstants keyValue = TextureTreeView.is3DTexture() ?
                // 3D Texture
                TextureTreeView.isHdrTexture() ? PreferenceConstants.PREF_ASTC_HDR_TEXTURE_3D_Y : PreferenceConstants.PREF_ASTC_LDR_TEXTURE_3D_Y
                :
                // 2D Texture
                TextureTreeView.isHdrTexture() ? PreferenceConstants.PREF_ASTC_HDR_TEXTURE_2D_Y : PreferenceConstants.PREF_ASTC_LDR_TEXTURE_2D_Y;
        Activator.savePreference(keyValue, newYSize);
    }

    public void setTextureZSize(int newZSize) {
        // For a 2D texture the value is dropped without notice; getTextureZSize returns 0 for 2D
        // anyway, so the pair stays consistent.
        if (TextureTreeView.is3DTexture()) {
            PreferenceConstants keyValue = TextureTreeView.isHdrTexture() ? PreferenceConstants.PREF_ASTC_HDR_TEXTURE_3D_Z : PreferenceConstants.PREF_ASTC_LDR_TEXTURE_3D_Z;
            Activator.savePreference(keyValue, newZSize);
        }
    }
}
