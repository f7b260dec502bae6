/*
 * Lists the output container formats with their command-line flag and a translated name and
 * tooltip looked up by reflection at enum initialisation.
 */
package com.belbelio.mali.texturecompressiontool.compressionSettings;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compression.CompressorSettingsDialogNLS;

import java.util.logging.Level;

/**
 * Output file formats.
 */
public enum OutputFileFormat implements ICompressionSettings {
	OUTPUT_FILE_FORMAT_KTX("-ktx"), //$NON-NLS-1$
	/**
	 * PKM has an empty flag, contributing no argument text.
	 */
	OUTPUT_FILE_FORMAT_PKM(""); //$NON-NLS-1$

	private String commandLineArg;
	private String formatDescription;
	private String fileFormat;

	/**
	 * Constructor.
	 * 
	 * @param commandLineArg String
	 */
	private OutputFileFormat(String commandLineArg) {
		// KTX reads OUTPUT_FILE_FORMAT_KTX and OUTPUT_FILE_FORMAT_KTX_TIP; getCompressionSetting
		// returns the first and getDescription the second.
		try {
			// Get the translatable string for the name.
			fileFormat = ( String ) CompressorSettingsDialogNLS.class.getField(this.name()).get(null);
			formatDescription = ( String ) CompressorSettingsDialogNLS.class.getField(this.name().concat("_TIP")).get(null); //$NON-NLS-1$
		} catch (Exception e) {
			// Any lookup failure logs a warning and sets both strings to the exception text.
			Activator.getLogger().log(Level.WARNING, e.toString());
			fileFormat = e.toString();
			formatDescription = e.toString();
		}

		this.commandLineArg = commandLineArg;
	}

	public String getCommandLineArg() {
		return commandLineArg;
	}

	public String getCompressionSetting() {
		return fileFormat;
	}

	public String getDescription() {
		return formatDescription;
	}
}
