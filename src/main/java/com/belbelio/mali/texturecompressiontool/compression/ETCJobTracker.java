/*
 * Records one ETC compression attempt for usage tracking by bumping a global "ETC"
 * image-compression count and writing the chosen settings as fixed text labels and a mipmap flag
 * through the inherited setString and setBoolean. Enum settings are mapped to readable labels, and
 * any value outside the listed cases writes nothing for that key. The codec decides which extra
 * field appears: alpha handling is written only for ETC1, the compression format only for ETC2.
 * getKey supplies this tracker's fixed identifier.
 */
package com.belbelio.mali.texturecompressiontool.compression;

import com.belbelio.analytics.UsageStatsTracker;
import com.belbelio.mali.texturecompressiontool.analytics.TCTTrackingKeys;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressionCodec;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETCCompressionMode;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ErrorMetric;
import com.belbelio.mali.texturecompressiontool.compressionSettings.OutputFileFormat;

public class ETCJobTracker extends JobTracker
{
    @Override
    public void reportAttempt(CompressionSettings setting)
    {
        // The assert only runs when assertions are enabled; otherwise a settings object of another
        // type fails at the cast below with a ClassCastException.
        assert(setting instanceof ETCCompressionSettings);

        ETCCompressionSettings ETCSettings = (ETCCompressionSettings) setting;

        // Record usage statistics
        UsageStatsTracker.getGlobal().addToCount(TCTTrackingKeys.ACTION_COMPRESSION_IMAGE, "ETC", 1L);

        // Set the input file format
        this.setString(TCTTrackingKeys.COMPRESSION_INPUT_FILETYPE, ETCSettings.getTextureImage().getOriginalInfo().getImageExtension());

        this.setBoolean(TCTTrackingKeys.COMPRESSION_MIPMAPS, ETCSettings.getGenerateMipmaps());
        // Only PKM and KTX map to a label, so any other output format leaves ETC_OUT unset;
        // calling equals on the getter's result means a null format throws a NullPointerException
        // here.
        if (ETCSettings.getOutputFileFormat().equals(OutputFileFormat.OUTPUT_FILE_FORMAT_PKM)) {
            this.setString(TCTTrackingKeys.ETC_OUT, "PKM");
        } else if (ETCSettings.getOutputFileFormat().equals(OutputFileFormat.OUTPUT_FILE_FORMAT_KTX)) {
            this.setString(TCTTrackingKeys.ETC_OUT, "KTX");
        }
        // Compression modes other than FAST and SLOW record no ETC_SPEED value.
        if (ETCSettings.getCompressionMode().equals(ETCCompressionMode.FAST)) {
            this.setString(TCTTrackingKeys.ETC_SPEED, "Fast");
        } else if (ETCSettings.getCompressionMode().equals(ETCCompressionMode.SLOW)) {
            this.setString(TCTTrackingKeys.ETC_SPEED, "Slow");
        }
        // A codec that is neither ETC1 nor ETC2 writes no codec, alpha or format entry at all.
        if (ETCSettings.getCompressionCodec().equals(CompressionCodec.COMPRESSION_CODEC_ETC1)) {
            this.setString(TCTTrackingKeys.ETC_CODEC, "1");

            //Alpha Handling
            switch (ETCSettings.getAlphaHandling()) {
                case ALPHA_ATLAS:
                    this.setString(TCTTrackingKeys.ETC_ALPHA, "Create atlas");
                    break;
                case ALPHA_COMPRESSED_IMAGE:
                    this.setString(TCTTrackingKeys.ETC_ALPHA, "Create separate compressed image");
                    break;
                case ALPHA_IGNORE:
                    this.setString(TCTTrackingKeys.ETC_ALPHA, "Discard alpha channel");
                    break;
                case ALPHA_UNCOMPRESSED_IMAGE:
                    this.setString(TCTTrackingKeys.ETC_ALPHA, "Create separate uncompressed image");
                    break;
            }
        } else if (ETCSettings.getCompressionCodec().equals(CompressionCodec.COMPRESSION_CODEC_ETC2)) {
            this.setString(TCTTrackingKeys.ETC_CODEC, "2");

            //Compression Format
            switch (ETCSettings.getETC2CompressionFormat()) {
                case COMPRESSED_R11_EAC:
                    this.setString(TCTTrackingKeys.ETC_FORMAT, "R11_EAC");
                    break;
                case COMPRESSED_RG11_EAC:
                    this.setString(TCTTrackingKeys.ETC_FORMAT, "RG11_EAC");
                    break;
                case COMPRESSED_RGB8_ETC2:
                    this.setString(TCTTrackingKeys.ETC_FORMAT, "RGB8_ETC2");
                    break;
                case COMPRESSED_RGB8_PUNCHTHROUGH_ALPHA1_ETC2:
                    this.setString(TCTTrackingKeys.ETC_FORMAT, "RGB8_PUNCHTHROUGH_ALPHA1_ETC2");
                    break;
                case COMPRESSED_RGBA8_ETC2_EAC:
                    this.setString(TCTTrackingKeys.ETC_FORMAT, "RGBA8_ETC2_EAC");
                    break;
                case COMPRESSED_SIGNED_R11_EAC:
                    this.setString(TCTTrackingKeys.ETC_FORMAT, "SIGNED_R11_EAC");
                    break;
                case COMPRESSED_SIGNED_RG11_EAC:
                    this.setString(TCTTrackingKeys.ETC_FORMAT, "SIGNED_RG11_EAC");
                    break;
            }
        }

        //Compression Error
        if (ETCSettings.getErrorMetric().equals(ErrorMetric.ERROR_METRIC_PERCEPTUAL)) {
            this.setString(TCTTrackingKeys.ETC_ERROR, "Perceptual");
        } else if (ETCSettings.getErrorMetric().equals(ErrorMetric.ERROR_METRIC_NONPERCEPTUAL)) {
            this.setString(TCTTrackingKeys.ETC_ERROR, "Nonperceptual");
        }
    }

    /**
     * Returns the constant "tct-etc" on every call.
     */
    protected String getKey()
    {
        return "tct-etc";
    }
}
