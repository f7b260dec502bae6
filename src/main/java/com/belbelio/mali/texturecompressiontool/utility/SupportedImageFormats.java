/*
 * Lists image file types by their lowercase extensions, answers whether an extension belongs to
 * one format or to any format, and builds file-dialog filter strings. getExtensionsToFilter calls
 * the private getExtensionsForFiltering to turn each format's extensions into a "*.ext; *.ext"
 * pattern, so the filters follow the enum's declaration order.
 */
package com.belbelio.mali.texturecompressiontool.utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum SupportedImageFormats {
	BMP("bmp"), //$NON-NLS-1$
	DDS("dds"), //$NON-NLS-1$
	GIF("gif"), //$NON-NLS-1$
	JPG(new String[] { "jpg", "jpeg", "jpe" }), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	KTX("ktx"), //$NON-NLS-1$
	MNG("mng"), //$NON-NLS-1$
	PGM("pgm"), //$NON-NLS-1$
	PICT("pct"), //$NON-NLS-1$
	PKM("pkm"), //$NON-NLS-1$
	PNG("png"), //$NON-NLS-1$
	PPM("ppm"), //$NON-NLS-1$
	PSD("psd"), //$NON-NLS-1$
	RAW("raw"), //$NON-NLS-1$
	SGI("sgi"), //$NON-NLS-1$
	TGA("tga"), //$NON-NLS-1$
	TIF(new String[] { "tif", "tiff" }), //$NON-NLS-1$ //$NON-NLS-2$
	XBM(new String[] { "xbm", "bm" }), //$NON-NLS-1$ //$NON-NLS-2$
	XPM("xpm"); //$NON-NLS-1$

	/**
	 * Flattens every format's extensions in declaration order; JPG adds three entries and TIF and
	 * XBM two each, so the 18 formats give 22 entries.
	 */
	public static String[] getAllExtensions() {
		List<String> allExtensions = new ArrayList<String>();
		for (SupportedImageFormats format : values()) {
			allExtensions.addAll(Arrays.asList(format.getExtensions()));
		}
		String[] array = new String[allExtensions.size()];
		return allExtensions.toArray(array);
	}

	/**
	 * The result starts with "*.*", then one entry joining every format's pattern with "; ", then
	 * one entry per format, such as "*.jpg; *.jpeg; *.jpe" for JPG, so 18 formats give 20 entries.
	 */
	public static String[] getExtensionsToFilter() {
		SupportedImageFormats[] formatsArray = SupportedImageFormats.values();
		List<String> extensionList = new ArrayList<String>();
		// first include the filter matching all files
		extensionList.add("*.*"); //$NON-NLS-1$
		// get all the supported extensions - just concatenate them
		StringBuffer all = new StringBuffer();
		for (int i = 0; i < formatsArray.length; i++) {
			all.append(formatsArray[i].getExtensionsForFiltering());
			if (i != formatsArray.length - 1) {
				all.append("; "); //$NON-NLS-1$
			}
		}
		extensionList.add(all.toString());
		// now iterate over all the extensions
		for (SupportedImageFormats element : formatsArray) {
			extensionList.add(element.getExtensionsForFiltering());
		}
		String[] finalArray = new String[extensionList.size()];
		return extensionList.toArray(finalArray);
	}

	public static boolean isExtension(String extensionToCheck, SupportedImageFormats format) {
		if (extensionToCheck == null) {
			return false;
		} else {
			return Arrays.asList(format.extensions).contains(extensionToCheck.toLowerCase());
		}
	}

	/**
	 * Matching is case-insensitive: "PNG" is lowercased before it is compared with the stored
	 * lowercase extensions.
	 */
	public static boolean isExtensionSupported(String extensionToCheck) {
		for (SupportedImageFormats format : SupportedImageFormats.values()) {
			for (String element : format.getExtensions()) {
				if (element.contentEquals(extensionToCheck.toLowerCase())) {
					return true;
				}
			}
		}
		return false;
	}

	private String[] extensions;

	private SupportedImageFormats(String extension) {
		this(new String[] { extension });
	}

	private SupportedImageFormats(String[] extensions) {
		this.extensions = extensions;
		// lowercase the extensions - just in case
		for (int i = 0; i < extensions.length; i++) {
			extensions[i] = extensions[i].toLowerCase();
		}
	}

	public String[] getExtensions() {
		return extensions;
	}

	/**
	 * Puts "*." before each extension and "; " between them, so TIF gives "*.tif; *.tiff" and a
	 * single-extension format gives just "*.bmp".
	 */
	private String getExtensionsForFiltering() {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < extensions.length; i++) {
			out.append("*." + extensions[i]); //$NON-NLS-1$
			if (i != extensions.length - 1) {
				// not last extensions
				out.append("; "); //$NON-NLS-1$
			}
		}
		return out.toString();
	}
}
