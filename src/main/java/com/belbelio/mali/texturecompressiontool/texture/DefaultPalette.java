package com.belbelio.mali.texturecompressiontool.texture;

import org.eclipse.swt.graphics.PaletteData;

/**
 * Default palettes used for the {@code ImageData} created by the tool's readers.
 */
public class DefaultPalette {

	/**
	 * Direct palette of pixels stored as {@code red | green << 8 | blue << 16}, i.e. the red component in the lowest
	 * byte and the blue component in the highest byte (BGR byte order).
	 */
	public static final PaletteData BGR = new PaletteData(0x0000FF, 0x00FF00, 0xFF0000);

	private DefaultPalette() {
	}
}
