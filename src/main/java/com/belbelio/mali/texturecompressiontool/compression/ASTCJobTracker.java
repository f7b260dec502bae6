/*
 * Records one ASTC compression attempt for usage statistics: it adds one to a global ASTC counter,
 * then stores the input file extension, the mipmap flag, a speed label, the unit type, a bitrate
 * and a colour-submode label through the inherited setters.
 */
package com.belbelio.mali.texturecompressiontool.compression;

import com.belbelio.analytics.UsageStatsTracker;
import com.belbelio.mali.texturecompressiontool.analytics.TCTTrackingKeys;

public class ASTCJobTracker extends JobTracker {
	
    @Override
    public void reportAttempt(CompressionSettings setting) {
        // Assertions are often disabled, so for other settings types the cast below is what fails,
        // with a ClassCastException.
        assert setting instanceof ASTCCompressionSettings;
        ASTCCompressionSettings ASTCSettings = (ASTCCompressionSettings) setting;
        UsageStatsTracker.getGlobal().addToCount(TCTTrackingKeys.ACTION_COMPRESSION_IMAGE, "ASTC", 1L);
        setString(TCTTrackingKeys.COMPRESSION_INPUT_FILETYPE, ASTCSettings.getTextureImage().getOriginalInfo().getImageExtension());
        setBoolean(TCTTrackingKeys.COMPRESSION_MIPMAPS, ASTCSettings.getGenerateMipmaps());
        // speed
        switch (ASTCSettings.getCompressionMode()) {
        case EXHAUSTIVE:
            setString(TCTTrackingKeys.ASTC_SPEED,"Exhaustive");
            break;
        case FAST:
            setString(TCTTrackingKeys.ASTC_SPEED,"Fast");
            break;
        case MEDIUM:
            setString(TCTTrackingKeys.ASTC_SPEED,"Medium");
            break;
        case THOROUGH:
            setString(TCTTrackingKeys.ASTC_SPEED,"Thorough");
            break;
        case VERY_FAST:
            setString(TCTTrackingKeys.ASTC_SPEED,"Very fast");
            break;
        // Any other mode records no speed.
        default:
            break;
        }
        // bitrate
        if(ASTCSettings.getCompressionUnits() instanceof ASTCCompressionUnitBitrate) {
            setString(TCTTrackingKeys.ASTC_TYPE, "Bitrate");
            ASTCCompressionUnitBitrate unit = (ASTCCompressionUnitBitrate) ASTCSettings.getCompressionUnits();
            // The bitrate is held as text, so a non-numeric value throws NumberFormatException
            // here.
            setDecimal(TCTTrackingKeys.ASTC_BITRATE, Double.parseDouble(unit.getBitrate()));
        }
        // block size
        else if(ASTCSettings.getCompressionUnits() instanceof ASTCCompressionUnitBlockSize) {
            setString(TCTTrackingKeys.ASTC_TYPE, "2D");
            ASTCCompressionUnitBlockSize unit = (ASTCCompressionUnitBlockSize) ASTCSettings.getCompressionUnits();
            // Each block is 128 bits, so 4x4 gives 8.0 bits per texel and 12x12 about 0.89; a zero
            // size gives Infinity, not an exception.
            double bitrateValue = 128.0/(unit.getBlockSizeX()*unit.getBlockSizeY());
            setDecimal(TCTTrackingKeys.ASTC_BITRATE, bitrateValue);
        }
        // color
        switch (ASTCSettings.getCompressionSubmode()) {
        case HDR:
            setString(TCTTrackingKeys.ASTC_SUBMODE,"HDR");
            break;
        case LDR_LINEAR:
            setString(TCTTrackingKeys.ASTC_SUBMODE,"LDR (Linear)");
            break;
        case LDR_SRGB:
            setString(TCTTrackingKeys.ASTC_SUBMODE,"LDR (SRGB)");
            break;
        default:
            break;
        }
    }

    /**
     * Fixed identifier for ASTC jobs.
     */
    protected String getKey() {
        return "tct-astc";
    }
}
