package com.belbelio.mali.texturecompressiontool.compressionSettings;

/**
 * Provided for all the compression settings. Parent for all compression setting enums, allowing to
 * manage the settings content.
 */
public interface ICompressionSettings {

	/**
	 * Implementations may return null or empty text from these getters, so callers must allow for
	 * both.
	 */
	public String getCommandLineArg();

	public String getCompressionSetting();

	public String getDescription();
}
