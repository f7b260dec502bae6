/*
 * Lists the ASTC colour submodes as command-line fragments; unlike most setting enums it reads no
 * translated label or tip, so those fields stay null.
 */
package com.belbelio.mali.texturecompressiontool.compressionSettings;

/**
 * ASTC compression submode settings
 */
public enum ASTCCompressionSubmode implements ICompressionSettings {
	/**
	 * HDR maps to an empty fragment, adding no characters.
	 */
	HDR(""), // assumed by default //$NON-NLS-1$
	LDR_LINEAR("l"), //$NON-NLS-1$
	LDR_SRGB("s"); //$NON-NLS-1$

	private String commandLineArg, compressionSetting, description;

	private ASTCCompressionSubmode(String commandLineArg) {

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
