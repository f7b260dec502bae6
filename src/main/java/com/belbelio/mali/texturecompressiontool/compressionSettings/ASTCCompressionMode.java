/*
 * Lists the ASTC compression speed presets, each pairing a command-line flag with a display label
 * and tooltip read by reflection from CompressorSettingsDialogNLS. The lookups run in the
 * constructor, so they happen once, when the enum class is initialised, and getCompressionSettings
 * gathers the labels for a choice list.
 */
package com.belbelio.mali.texturecompressiontool.compressionSettings;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compression.CompressorSettingsDialogNLS;

import java.util.logging.Level;

/**
 * ASTC compression modes.
 */
public enum ASTCCompressionMode implements ICompressionSettings {
	EXHAUSTIVE("-exhaustive"), //$NON-NLS-1$
	FAST("-fast"), //$NON-NLS-1$
	MEDIUM("-medium"), //$NON-NLS-1$
	THOROUGH("-thorough"), //$NON-NLS-1$
	VERY_FAST("-veryfast"); //$NON-NLS-1$

	private String commandLineArg, compressionSetting, description;

	/**
	 * @return compression speeds options
	 */
	public static String[] getCompressionSettings() {
		// values() follows declaration order, so index i of the returned array is the label of
		// values()[i]; for example, index 1 holds the label for FAST.
		ASTCCompressionMode[] options = values();
		String[] speedOptions = new String[options.length];

		for (int i = 0; i < options.length; i++) {
			speedOptions[i] = options[i].compressionSetting;
		}

		return speedOptions;
	}

	/**
	 * Constructor.
	 * 
	 * @param commandLineArg string
	 */
	private ASTCCompressionMode(String commandLineArg) {

		// The field name is built from the constant, so FAST reads ASTC_COMPRESSION_MODE_FAST and
		// ASTC_COMPRESSION_MODE_FAST_TIP; get(null) needs both to be public static String fields.
		try {
			// Get the translatable string for the setting.
			compressionSetting = ( String ) CompressorSettingsDialogNLS.class.getField("ASTC_COMPRESSION_MODE_".concat(this.name())) //$NON-NLS-1$
					.get(null);

			// Get the translatable string for the tip
			description = ( String ) CompressorSettingsDialogNLS.class
					.getField("ASTC_COMPRESSION_MODE_".concat(this.name()).concat("_TIP")) //$NON-NLS-1$
						.get(null);
		} catch (Exception e) {
			// Any failure, even on the tip lookup alone, replaces both strings with the exception
			// text, so neither getter returns null.
			Activator.getLogger().log(Level.WARNING, e.toString());
			compressionSetting = e.toString();
			description = e.toString();
		}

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
