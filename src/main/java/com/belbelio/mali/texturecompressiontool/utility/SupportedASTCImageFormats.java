/*
 * Lists image file types by their lowercase extensions and answers whether an extension belongs to
 * one given format or to any format. The constructors lowercase the stored extensions and both
 * checks lowercase their input, so matching ignores case on both sides.
 */
package com.belbelio.mali.texturecompressiontool.utility;

import java.util.Arrays;

public enum SupportedASTCImageFormats {
	BMP("bmp"), //$NON-NLS-1$
	DDS("dds"), //$NON-NLS-1$
	EXR("exr"), //$NON-NLS-1$
	GIF("gif"), //$NON-NLS-1$
	HDR("hdr"), //$NON-NLS-1$
	HTGA("htga"), //$NON-NLS-1$
	JPG(new String[] { "jpg", "jpeg", "jpe" }), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	KTX("ktx"), //$NON-NLS-1$
	PIC("pic"), //$NON-NLS-1$
	PNG("png"), //$NON-NLS-1$
	TGA("tga"); //$NON-NLS-1$

	/**
	 * Returns false for null; otherwise, for example, "JPEG" checked against JPG becomes "jpeg"
	 * and matches the second of its three extensions.
	 */
	public static boolean isExtension(String extensionToCheck, SupportedASTCImageFormats format) {
		if (extensionToCheck == null) {
			return false;
		} else {
			return Arrays.asList(format.extensions).contains(extensionToCheck.toLowerCase());
		}
	}

	public static boolean isExtensionSupported(String extensionToCheck) {
		for (SupportedASTCImageFormats format : SupportedASTCImageFormats.values()) {
			for (String element : format.getExtensions()) {
				if (element.contentEquals(extensionToCheck.toLowerCase())) {
					return true;
				}
			}
		}
		return false;
	}

	private String[] extensions;

	private SupportedASTCImageFormats(String extension) {
		this(new String[] { extension });
	}

	/**
	 * Lowercases the given array in place and keeps that same array, which getExtensions later
	 * hands out directly.
	 */
	private SupportedASTCImageFormats(String[] extensions) {
		this.extensions = extensions;
		// lowercase the extensions - just in case
		for (int i = 0; i < extensions.length; i++) {
			extensions[i] = extensions[i].toLowerCase();
		}
	}

	public String[] getExtensions() {
		return extensions;
	}
}
