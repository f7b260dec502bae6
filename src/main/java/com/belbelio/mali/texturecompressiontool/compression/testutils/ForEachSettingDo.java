/*
 * Runs the abstract execute for every combination of output format, codec, ETC mode, ETC2 format,
 * alpha handling, error metric and mipmap flag, skipping combinations that validCombination
 * rejects. The whole sweep happens inside the constructor, so creating a subclass instance
 * performs it. An exception from execute ends the sweep early and leaves the constructor.
 */
package com.belbelio.mali.texturecompressiontool.compression.testutils;

import com.belbelio.mali.texturecompressiontool.compressionSettings.AlphaHandling;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressionCodec;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETC2CompressionFormats;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETCCompressionMode;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ErrorMetric;
import com.belbelio.mali.texturecompressiontool.compressionSettings.OutputFileFormat;

public abstract class ForEachSettingDo {	

	public abstract void execute(OutputFileFormat outputFileFormat, 
			CompressionCodec compressionCodec, ETCCompressionMode etcCompressionMode,ETC2CompressionFormats etc2CompressionFormat, 
			AlphaHandling alphaHandling, ErrorMetric errorMetric, boolean useMipmaps) throws InterruptedException, Exception;
	
	/**
	 * Only the five listed ETC2 formats are restricted, and they pass solely with the
	 * non-perceptual metric in FAST mode. For example, COMPRESSED_R11_EAC with any other metric,
	 * or in any other mode, is skipped. Every unlisted format passes with each metric and mode.
	 */
	private static boolean validCombination(ETC2CompressionFormats etc2CompressionFormat, ErrorMetric errorMetric, ETCCompressionMode etcCompressionMode)
	{
		switch (etc2CompressionFormat) 
		{
		case COMPRESSED_RGB8_PUNCHTHROUGH_ALPHA1_ETC2:
		case COMPRESSED_R11_EAC:
		case COMPRESSED_SIGNED_R11_EAC:
		case COMPRESSED_RG11_EAC:
		case COMPRESSED_SIGNED_RG11_EAC: 
			return errorMetric.equals(ErrorMetric.ERROR_METRIC_NONPERCEPTUAL) && etcCompressionMode.equals(ETCCompressionMode.FAST);
		default: 
			return true;
		}		
	}
	
	public ForEachSettingDo() throws Exception{
		forEachSettingsWorkOn();
	}
	
	private void forEachSettingsWorkOn() throws Exception {
		// The mipmap flag varies fastest, false then true. validCombination ignores it, so each
		// accepted combination is executed twice, once per flag value.
		boolean[] useMipmapsSettings = {false, true};
		for(OutputFileFormat outputFileFormatSettings: OutputFileFormat.values()) {
			for(CompressionCodec codecCompressionSettings: CompressionCodec.values()) {
				for(ETCCompressionMode etcCompressionMode: ETCCompressionMode.values()) {
				for(ETC2CompressionFormats etc2CompressionFormat: ETC2CompressionFormats.values()) {
					for(AlphaHandling alphaSettings : AlphaHandling.values()) {
						for(ErrorMetric errorMetricCompressionSettings: ErrorMetric.values()) {		
							for(boolean useMipmaps: useMipmapsSettings) {
							// The filter sees only the ETC2 format, error metric and ETC mode.
							// Output format, codec and alpha handling never cause a combination to
							// be skipped.
							if (validCombination(etc2CompressionFormat, errorMetricCompressionSettings, etcCompressionMode))
							execute(outputFileFormatSettings, codecCompressionSettings,etcCompressionMode, etc2CompressionFormat, alphaSettings, errorMetricCompressionSettings, useMipmaps);
							}
							}
						}
					}
				}
			}
		}
	}
}
