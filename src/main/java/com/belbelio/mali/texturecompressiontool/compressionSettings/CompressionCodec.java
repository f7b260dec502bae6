/*
 * Lists the ETC codec choices, each holding its codec value for the command line plus a translated
 * label and tooltip that the constructor reads by reflection once, at enum initialisation.
 */
package com.belbelio.mali.texturecompressiontool.compressionSettings;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compression.CompressorSettingsDialogNLS;

import java.util.logging.Level;

/**
 * Compression codecs.
 */
public enum CompressionCodec implements ICompressionSettings {

	COMPRESSION_CODEC_ETC1("etc"), //$NON-NLS-1$
	COMPRESSION_CODEC_ETC2("etc2"); //$NON-NLS-1$

	/**
	 * The flag is a shared static constant, kept apart from each constant's own value such as
	 * "etc2".
	 */
	public final static String COMPRESSION_CODEC_CMD = "-c"; //$NON-NLS-1$
	private String commandLineArg, compressionSetting, description;

	/**
	 * Constructor.
	 * 
	 * @param commandLineArg CL argument
	 */
	private CompressionCodec(String commandLineArg) {
		// Field names are the constant name and that name plus "_TIP", e.g. COMPRESSION_CODEC_ETC1
		// and COMPRESSION_CODEC_ETC1_TIP.
		try {
			// Get the translatable string for the setting.
			compressionSetting = ( String ) CompressorSettingsDialogNLS.class.getField(this.name()).get(null);
			// Get the translatable string for the tip
			description = ( String ) CompressorSettingsDialogNLS.class.getField(this.name().concat("_TIP")).get(null); //$NON-NLS-1$
		} catch (Exception e) {
			// A failed lookup logs a warning and puts the exception text in both strings, so
			// neither getter returns null.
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
