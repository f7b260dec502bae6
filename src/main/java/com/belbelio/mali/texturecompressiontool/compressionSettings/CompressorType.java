/*
 * Names the two compressor families; all three interface methods return an empty string for both
 * constants.
 */
package com.belbelio.mali.texturecompressiontool.compressionSettings;

/**
 * Compression Modes.
 */
public enum CompressorType implements ICompressionSettings {
	ASTC, ETC;

	public String getCommandLineArg() {
		return ""; //$NON-NLS-1$
	}

	public String getCompressionSetting() {
		return ""; //$NON-NLS-1$
	}

	public String getDescription() {
		return ""; //$NON-NLS-1$
	}
}
