/*
 * Lists the ETC2 and EAC texture formats, each pairing a format value for the command line, such
 * as "RGBA8", with a translated name and tooltip read by reflection when the enum initialises.
 * getCompressionSettings collects the names for a choice list, while getCompressionSetting and
 * getDescription return the name and tip of a single constant.
 */
package com.belbelio.mali.texturecompressiontool.compressionSettings;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compression.CompressorSettingsDialogNLS;

import java.util.logging.Level;

/**
 * ETC2 Compression modes.
 */
public enum ETC2CompressionFormats implements ICompressionSettings {
	COMPRESSED_R11_EAC("R"), //$NON-NLS-1$
	COMPRESSED_RG11_EAC("RG"), //$NON-NLS-1$
	COMPRESSED_RGB8_ETC2("RGB"), //$NON-NLS-1$
	COMPRESSED_RGB8_PUNCHTHROUGH_ALPHA1_ETC2("RGBA1"),  //$NON-NLS-1$
	COMPRESSED_RGBA8_ETC2_EAC("RGBA8"),  //$NON-NLS-1$
	COMPRESSED_SIGNED_R11_EAC("R_signed"), //$NON-NLS-1$
	COMPRESSED_SIGNED_RG11_EAC("RG_signed"); //$NON-NLS-1$

	public final static String ETC2_FORMATS_CMD = "-f"; //$NON-NLS-1$
	private String commandLineArg, etc2FormatName, etc2FormatTip;

	/**
	 * @return compression formats as String[]
	 */
	public static String[] getCompressionSettings() {

		// The names follow declaration order, so index 0 is the name for COMPRESSED_R11_EAC and
		// index 6 the name for COMPRESSED_SIGNED_RG11_EAC.
		ETC2CompressionFormats[] formats = values();
		String[] formatNames = new String[formats.length];

		for (int i = 0; i < formats.length; i++) {
			formatNames[i] = formats[i].etc2FormatName;
		}

		return formatNames;
	}

	/**
	 * Constructor.
	 * 
	 * @param commandLineArg CL argument
	 */
	private ETC2CompressionFormats(String commandLineArg) {
		try {
			// Get the translatable string for the name.
			etc2FormatName = ( String ) CompressorSettingsDialogNLS.class.getField(this.name()).get(null);
			// The tip field is the constant name plus "_TIP", e.g. COMPRESSED_RGBA8_ETC2_EAC_TIP.
			etc2FormatTip = ( String ) CompressorSettingsDialogNLS.class.getField(this.name().concat("_TIP")).get(null); //$NON-NLS-1$
		} catch (Exception e) {
			// If either lookup fails, both name and tip become the exception text after a warning
			// is logged.
			Activator.getLogger().log(Level.WARNING, e.toString());
			etc2FormatName = e.toString();
			etc2FormatTip = e.toString();
		}

		this.commandLineArg = commandLineArg;
	}

	public String getCommandLineArg() {
		return commandLineArg;
	}

	public String getCompressionSetting() {
		return etc2FormatName;
	}

	public String getDescription() {
		return etc2FormatTip;
	}
}
