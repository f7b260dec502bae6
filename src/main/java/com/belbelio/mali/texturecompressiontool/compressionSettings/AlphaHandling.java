package com.belbelio.mali.texturecompressiontool.compressionSettings;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compression.CompressorSettingsDialogNLS;

import java.util.logging.Level;

/**
 * Alpha handling options.
 * */
public enum AlphaHandling implements ICompressionSettings {
	/** Option storing alpha in an atlas */
	ALPHA_ATLAS("-aa"), //$NON-NLS-1$

	/** Option sending alpha to separate compressed image */
	ALPHA_COMPRESSED_IMAGE("-as"), //$NON-NLS-1$

	/** Option ignoring alpha */
	ALPHA_IGNORE(""), //$NON-NLS-1$

	/** Option sending alpha to separate uncompressed image */
	ALPHA_UNCOMPRESSED_IMAGE("-ar"); //$NON-NLS-1$

	private String commandOption;
	private String compressionSetting;
	private String compressionSettingTip;

	/**
	 * @return alpha options as String[]
	 */
	public static String[] getCompressionSettings() {

		// Label i belongs to ordinal i, so reordering constants reorders the list. A new array is
		// built on every call.
		AlphaHandling[] options = values();

		String[] optionNames = new String[options.length];

		for (int i = 0; i < options.length; i++) {
			optionNames[i] = options[i].compressionSetting;
		}

		return optionNames;
	}

	/**
	 * Constructor.
	 * 
	 * @param compressorOption option
	 */
	private AlphaHandling(String compressorOption) {

		// Field names equal the constant name, such as ALPHA_ATLAS and ALPHA_ATLAS_TIP. Renaming a
		// constant needs the same rename in CompressorSettingsDialogNLS.
		try {
			// Get the translatable string for the setting.
			compressionSetting = ( String ) CompressorSettingsDialogNLS.class.getField(this.name()).get(null);
			// Get the translatable string for the tip
			compressionSettingTip = ( String ) CompressorSettingsDialogNLS.class.getField(this.name().concat("_TIP")).get(null); //$NON-NLS-1$
		} catch (Exception e) {
			// Logged, not thrown, so the enum still loads. If either lookup fails, label and tip
			// both show the exception text.
			Activator.getLogger().log(Level.WARNING, e.toString());
			compressionSetting = e.toString();
			compressionSettingTip = e.toString();
		}

		// Set outside the try, so the option is kept even when the lookup fails.
		this.commandOption = compressorOption;
	}

	public String getCommandLineArg() {
		return commandOption;
	}

	public String getCompressionSetting() {
		return compressionSetting;
	}

	public String getDescription() {
		return compressionSettingTip;
	}

}
