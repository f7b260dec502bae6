/*
 * Holds the localized message strings for the activator; the static initializer has Eclipse NLS
 * fill each public static String field from the bundle named below, matching each field to a
 * bundle key of the same name.
 */
package com.belbelio.mali.texturecompressiontool;

import org.eclipse.osgi.util.NLS;

/**
 * Activator Message file
 *
 */
public class ActivatorNLS extends NLS
{
	private static final String BUNDLE_NAME = "com.belbelio.mali.texturecompressiontool.activator"; //$NON-NLS-1$
	
	/**
	 * Renaming any of these fields requires renaming its key in the bundle too.
	 */
	public static String ACTIVATING_PLUGIN;
	public static String CANNOT_FIND;
	public static String CANNOT_SAVE_PREFERENCE;
	public static String CLOSING_PLUGIN;
	public static String COULD_NOT_DELETE_IMAGE;
	public static String ERROR_CONVERTING_TO_PNG;
	public static String ERROR_MESSAGE;
	public static String HAS_NOT_BEEN_SET;
	public static String NO_PREFERENCES_FOUND;
	public static String REMOVING_TEMP_IMAGES;
	public static String SET_PATH_IN_PREFERENCES;
	public static String SET_PATH_TO_EXE;
	public static String UNRECOGNIZED_PREFERENCE;

	/**
	 * Runs once when the class loads, so the fields are set before any caller reads them.
	 */
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ActivatorNLS.class);
	}
}
