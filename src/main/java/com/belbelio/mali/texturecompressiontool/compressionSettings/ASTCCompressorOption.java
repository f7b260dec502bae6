/*
 * Maps the ASTC compressor actions to their command-line flags, "-c" for COMPRESS and "-t" for
 * COMPRESS_DECOMPRESS; no label or tip is looked up, so those two getters return null.
 */
package com.belbelio.mali.texturecompressiontool.compressionSettings;

/**
 * ASTC compressor options
 */
public enum ASTCCompressorOption implements ICompressionSettings {
	COMPRESS("-c"), //$NON-NLS-1$
	COMPRESS_DECOMPRESS("-t"); //$NON-NLS-1$

	public static final String ERROR_METRIC_CMD = ""; //$NON-NLS-1$
	private String commandLineArg, compressionSetting, description;

	/**
	 * Constructor.
	 * 
	 * @param commandLineArg CL argument
	 */
	private ASTCCompressorOption(String commandLineArg) {
		this.commandLineArg = commandLineArg;
	}

	public String getCommandLineArg() {
		return commandLineArg;
	}

	public String getCompressionSetting() {
		return compressionSetting;
	}

	public String getDescription() {
		return description;
	}

}
