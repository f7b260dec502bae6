package com.belbelio.mali.texturecompressiontool.utility;

import com.belbelio.mali.texturecompressiontool.Activator;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Path;

/**
 * Loads Radiance RGBE images (.hdr, .pic) into {@link RGBEImage}: the header, then scanlines either flat (four bytes
 * per pixel) or run-length encoded (the new RLE format that {@link RGBEWriter} writes).
 */
public class RGBEReader {

	private static final String EXPOSURE = "EXPOSURE="; //$NON-NLS-1$
	private static final String FORMAT = "FORMAT="; //$NON-NLS-1$
	private static final String FORMAT_RGBE = "32-bit_rle_rgbe"; //$NON-NLS-1$
	private static final String HEADER_IDENTIFIER = "#?"; //$NON-NLS-1$

	/**
	 * Regex pattern for the resolution line of the standard orientation (rows top to bottom, pixels left to right)
	 */
	private static final Pattern RESOLUTION_PATTERN = Pattern.compile("-Y\\s+(\\d+)\\s+\\+X\\s+(\\d+)"); //$NON-NLS-1$

	/**
	 * Red, green, blue and a shared exponent, one byte each.
	 */
	private static final int RGBE_COMPONENTS = 4;

	/**
	 * Scanlines wider than this cannot be run-length encoded
	 */
	private static final int MAX_RLE_WIDTH = 0x7fff;

	/**
	 * Loads an RGBE image.
	 * 
	 * @param rgbePath
	 *            path to the .hdr/.pic file
	 * @return the image, or {@code null} when the file cannot be read or is not a supported RGBE image, in this case a
	 *         Log entry is created
	 */
	public static RGBEImage getRGBEImage(final Path rgbePath) {
		try (KTXFileInputStream fileInputStream = new KTXFileInputStream(rgbePath.toOSString())) {
			// header: identifier line, variable lines up to an empty line, then the resolution line
			String line = fileInputStream.readLine();
			if (line == null || !line.startsWith(HEADER_IDENTIFIER)) {
				throw new IOException("The preamble is malformed"); //$NON-NLS-1$
			}
			// Stays 0 stops, a multiplier of 1, when the header has no EXPOSURE line; with several
			// such lines the last one wins. For example, EXPOSURE=4 gives 2 stops.
			float exposure = 0.0f;
			while ((line = fileInputStream.readLine()) != null) { // null: the empty line
				if (line.startsWith(EXPOSURE)) {
					// the multiplier of the pixels, held in stops: its log2
					exposure = (float) (Math.log(Float.parseFloat(line.substring(EXPOSURE.length()).trim())) / Math.log(2));
				} else if (line.startsWith(FORMAT) && !line.substring(FORMAT.length()).trim().equals(FORMAT_RGBE)) {
					throw new IOException("Unsupported pixel format: " + line); //$NON-NLS-1$
				}
			}
			// The resolution line must come right after the empty line; only the -Y/+X orientation
			// matches.
			line = fileInputStream.readLine();
			// A file ending after the header gets the IOException below rather than a
			// NullPointerException.
			final Matcher matcher = RESOLUTION_PATTERN.matcher(line == null ? "" : line); //$NON-NLS-1$
			if (!matcher.matches()) {
				throw new IOException("Unsupported resolution line: " + line); //$NON-NLS-1$
			}
			// In this orientation the height comes first.
			final int height = Integer.parseInt(matcher.group(1));
			final int width = Integer.parseInt(matcher.group(2));

			final int[] rgbeData = readScanlines(new BufferedInputStream(fileInputStream), width, height);
			return new RGBEImage(width, height, rgbeData, exposure);
		} catch (final IOException | NumberFormatException e) {
			Activator.getLogger().warning("Cannot load the RGBE image: " + rgbePath + " (" + e.getMessage() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return null;
		}
	}

	/**
	 * Reads the scanlines into RGBE data laid out as {@link RGBEImage} expects it. Once a scanline is found without
	 * the RLE marker, it and all the following scanlines are read flat.
	 */
	private static int[] readScanlines(final InputStream in, final int width, final int height) throws IOException {
		// Planar per scanline: row y starts at 4 * width * y and holds all reds, then all greens,
		// blues and exponents. For width 3, row 1 has red at 12..14, green at 15..17, blue at
		// 18..20 and exponent at 21..23.
		final int[] rgbeData = new int[RGBE_COMPONENTS * width * height];
		// A width above 0x7fff cannot fit the 15 bits the marker leaves for it, so such images are
		// read flat from the first row.
		boolean isFlat = width > MAX_RLE_WIDTH;

		for (int y = 0; y < height; y++) {
			final int scanlineStart = RGBE_COMPONENTS * width * y;
			int firstPixelIndex = 0;
			if (!isFlat) {
				// the RLE marker: 2, 2, then the scanline width (high byte below 128)
				final int[] marker = new int[RGBE_COMPONENTS];
				for (int i = 0; i < RGBE_COMPONENTS; i++) {
					marker[i] = BinaryImageReader.read1byte(in);
				}
				if (marker[0] == 2 && marker[1] == 2 && (marker[2] & 0x80) == 0) {
					// A marker that announces another width is an error, not a flat pixel.
					if (((marker[2] << 8) | marker[3]) != width) {
						throw new IOException("Incorrect scanline length"); //$NON-NLS-1$
					}
					readRLEScanline(in, rgbeData, scanlineStart, width);
					continue;
				}
				// not run-length encoded: the four bytes are the first pixel
				isFlat = true;
				for (int c = 0; c < RGBE_COMPONENTS; c++) {
					rgbeData[scanlineStart + c * width] = marker[c];
				}
				firstPixelIndex = 1;
			}
			for (int x = firstPixelIndex; x < width; x++) {
				for (int c = 0; c < RGBE_COMPONENTS; c++) {
					rgbeData[scanlineStart + c * width + x] = BinaryImageReader.read1byte(in);
				}
			}
		}
		return rgbeData;
	}

	/**
	 * Reads one run-length encoded scanline: each component in turn, as runs (count above 128, then the value
	 * repeated count - 128 times) and dumps (count up to 128, then count values).
	 */
	private static void readRLEScanline(final InputStream in, final int[] rgbeData, final int scanlineStart,
			final int width) throws IOException {
		// Each component plane is filled across the whole width before the next one starts.
		for (int c = 0; c < RGBE_COMPONENTS; c++) {
			final int componentStart = scanlineStart + c * width;
			int x = 0;
			while (x < width) {
				int count = BinaryImageReader.read1byte(in);
				// 128 is a dump of 128 values; 129 is a run of 1. For example, the bytes 130, 7
				// give two pixels of 7.
				final boolean isRun = count > 128;
				if (isRun) {
					count -= 128;
				}
				// Stops a count of 0, which would loop forever, and a count that would spill into
				// the next plane.
				if (count == 0 || count > width - x) {
					throw new IOException("Bad scanline data"); //$NON-NLS-1$
				}
				if (isRun) {
					final int value = BinaryImageReader.read1byte(in);
					for (int i = 0; i < count; i++) {
						rgbeData[componentStart + x++] = value;
					}
				} else {
					for (int i = 0; i < count; i++) {
						rgbeData[componentStart + x++] = BinaryImageReader.read1byte(in);
					}
				}
			}
		}
	}
}
