package com.belbelio.mali.texturecompressiontool.compressionSettings;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compression.CompressorSettingsDialogNLS;

import java.util.logging.Level;

/**
 * ETC Compression Modes.
 */
public enum ETCCompressionMode implements ICompressionSettings {
	FAST("fast"), //$NON-NLS-1$
	SLOW("slow"); //$NON-NLS-1$

	public final static String COMPRESSION_MODE_CMD = "-s"; //$NON-NLS-1$
	private String commandLineArg, compressionSetting, description;

	/**
	 * Constructor.
	 * 
	 * @param commandLineArg CL argument
	 */
	private ETCCompressionMode(String commandLineArg) {

		// The prefix keeps FAST apart from ASTCCompressionMode's ASTC_COMPRESSION_MODE_FAST; here
		// FAST reads COMPRESSION_MODE_FAST and COMPRESSION_MODE_FAST_TIP.
		try {
			// Get the translatable string for the setting.
			compressionSetting = ( String ) CompressorSettingsDialogNLS.class.getField("COMPRESSION_MODE_".concat(this.name())) //$NON-NLS-1$
					.get(null);

			// Get the translatable string for the tip
			description = ( String ) CompressorSettingsDialogNLS.class
					.getField("COMPRESSION_MODE_".concat(this.name()).concat("_TIP")) //$NON-NLS-1$ //$NON-NLS-2$
						.get(null);
		} catch (Exception e) {
			// Caught so enum initialization cannot fail; label and tip both show the exception
			// text.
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
