package com.belbelio.mali.texturecompressiontool.utility;

import com.belbelio.mali.texturecompressiontool.Activator;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import org.eclipse.core.runtime.Path;

/**
 * A class used to generate RGBE files from the in-memory image data. Each
 * scanline is written in the RLE scanline format, but only as literal (non-run)
 * chunks of at most 128 values per chunk - 128 being the chunk limit of the
 * RGBE specification.
 */
public class RGBEWriter {

	private static final String EXPOSURE = "EXPOSURE"; //$NON-NLS-1$
	private static final String FORMAT = "FORMAT=32-bit_rle_rgbe"; //$NON-NLS-1$
	private static final String HEADER_IDENTIFIER = "#?RADIANCE"; //$NON-NLS-1$

	private static final int RGBE_COMPONENTS = 4;

	/**
	 * Scanline identifier - the two bytes 0x02 0x02 written at the start of
	 * every RLE scanline, before the two bytes of the scanline length.
	 */
	private static final byte[] SCANLINE_IDENTIFIER = { (byte) 0x02, (byte) 0x02 };

	/**
	 * Writes the header lines, a blank line, the resolution line, then one RLE scanline per row.
	 * IOExceptions are logged and rethrown, and the stream is always closed.
	 */
	public static void saveRGBEImage(RGBEImage rgbeImage, Path rgbePath) throws IOException {
		IntegerFileOutputStream fileOutputStream = null;
		try {
			// now try saving the RGBE file - use IntegerFileOutputStream because we
			// are using ints (unsigned bytes) in the RGBEImage object
			fileOutputStream = new IntegerFileOutputStream(rgbePath.toOSString());
			int i, j, currentPosition, valuesToDump;
			fileOutputStream.write(HEADER_IDENTIFIER + "\n"); //$NON-NLS-1$

			// Create a number formatter that always uses the dot as the decimal
			// separator, independent of the default locale
			NumberFormat formatter = new DecimalFormat("0.######E00", new DecimalFormatSymbols(Locale.ENGLISH)); //$NON-NLS-1$
			formatter.setMinimumIntegerDigits(1);
			formatter.setMaximumIntegerDigits(1);
			formatter.setMinimumFractionDigits(6);
			formatter.setMaximumFractionDigits(6);
			// output the exposure component if exists: the multiplier 2^stops
			if (0.0f != rgbeImage.getOriginalExposure()) {
				// The header stores the multiplier, not the stops: an exposure of 1 is written as
				// EXPOSURE=2.000000E00, and 0 stops (multiplier 1) is left out.
				fileOutputStream.write(EXPOSURE + "=" + formatter.format(Math.pow(2, rgbeImage.getOriginalExposure())) + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// output the rest of the info fields
			fileOutputStream.write(FORMAT + "\n"); //$NON-NLS-1$
			fileOutputStream.write("\n"); //$NON-NLS-1$
			// -Y height +X width means rows run top to bottom, left to right, which matches the
			// row loop below.
			fileOutputStream.write("-Y " + rgbeImage.getHeight() + " +X " + rgbeImage.getWidth() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$

			// get the rgbe component data array to write
			int[] rgbeData = rgbeImage.toRGBEImageData();

			// now start writing the components for each scanline
			for (i = 0; i < rgbeImage.getHeight(); i++) {
				// output the scanline identifier first
				fileOutputStream.write(SCANLINE_IDENTIFIER);
				// output the scanline lenght in a two byte format first high byte (bitmask out
				// the last byte) and low byte (bitmask out the first byte)
				fileOutputStream.write((byte) ((rgbeImage.getWidth() & 0x7F00) >> 8));
				// The width must stay below 32768, because the high byte is masked to 7 bits.
				fileOutputStream.write((byte) (rgbeImage.getWidth() & 0x00FF));
				// each component is written as literal chunks of at most 128 values, every
				// chunk preceded by its length
				for (j = 0; j < RGBE_COMPONENTS; j++) {
					// rgbeData is read as planar per row: row i holds all R values, then G, B and
					// E, each width long. For width 300, component 1 of row 2 starts at 4*2*300 +
					// 300 = 2700.
					valuesToDump = rgbeImage.getWidth();
					currentPosition = 0;
					while (valuesToDump >= 128) {
						fileOutputStream.write(128);
						fileOutputStream.write(rgbeData,
								RGBE_COMPONENTS * i * rgbeImage.getWidth() + currentPosition + j * rgbeImage.getWidth(), 128);
						currentPosition += 128;
						valuesToDump -= 128;
					}
					// For width 300 the chunks are 128, 128 and 44. When the width is a multiple
					// of 128 no length byte follows and the final write copies zero values.
					if (valuesToDump > 0) {
						fileOutputStream.write(valuesToDump);
					}
					fileOutputStream.write(rgbeData,
							RGBE_COMPONENTS * i * rgbeImage.getWidth() + currentPosition + j * rgbeImage.getWidth(), valuesToDump);
				}
			}
		} catch (IOException e) {
			Activator.getLogger().warning("Cannot save the RGBE image: " + rgbePath); //$NON-NLS-1$
			throw e;
		} finally {
			// close the file output stream
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				// ignore - we don't care anymore about this file
			}
		}
	}
}
