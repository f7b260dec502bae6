package com.belbelio.mali.texturecompressiontool.utility;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.texture.DefaultPalette;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.graphics.ImageData;

/**
 * Loads HDR image and converts it to RGB {@code ImageData}
 * 
 */
public class HDRReader {

	/**
	 * Each pixel in the file has four bytes: red, green, blue and a shared exponent.
	 */
	private static final int COMPONENTS_NUMBER = 4;

	/**
	 * Expected starting result of first line that is present in HDR file header
	 */
	private static final String EXPECTED_HEADER_PREAMBLE = "#?RADIANCE"; //$NON-NLS-1$

	/**
	 * Exposure coefficient from file header
	 */
	private static float exposure;

	/**
	 * Regex pattern for exposure
	 */
	private static final String EXPOSURE_PATTERN = "EXPOSURE\\s*=\\s*(\\d+\\.\\d+[eE][+-]\\d\\d)"; //$NON-NLS-1$

	/**
	 * Parsing state lives in static fields shared by all calls. Each getImageData call overwrites
	 * the values left by the previous one.
	 */
	private static KTXFileInputStream ktxFileInputStream;
	private static float[] hdrImageData;
	private static int height;

	/**
	 * Actual reading index when loading the image data
	 */
	private static int imageDataIndex = 0;

	/**
	 * Regex pattern for pixel format
	 */
	private static final String PIXEL_FORMAT_PATTERN = "FORMAT\\s*=\\s*32-bit_rle_rgbe"; //$NON-NLS-1$

	/**
	 * Regex pattern for resolution
	 */
	private static final String RESOLUTION_PATTERN = "([+-])Y (\\d+) ([+-])X (\\d+)"; //$NON-NLS-1$

	private static final int STANDARD_DEPTH = 24;

	private static int width;

	/**
	 * Loads HDR image and returns it as {@code ImageData}
	 * 
	 * @param hdrPath
	 *            path to HDR image
	 * @return {@code ImageData} with converted image, or {@code null} when conversion failed, in this case a Log
	 *         entry is created
	 * 
	 * @throws OutOfMemoryError
	 *             when it runs out of memory
	 */
	public static ImageData getImageData(final Path hdrPath) {

		// Returns null, with a log entry, on any I/O failure. The stream is closed on every path.
		ImageData rgbImageData = null;
		try {
			ktxFileInputStream = new KTXFileInputStream(hdrPath.toOSString());

			// The order follows the file layout: header lines ending in a blank line, then the
			// resolution line, then the run-length encoded pixel rows.
			processHeader(ktxFileInputStream);

			processResolution(ktxFileInputStream);

			processImageDataRLE(ktxFileInputStream);

			rgbImageData = new ImageData(width, height, STANDARD_DEPTH, DefaultPalette.BGR);
			// This local index shadows the static one and reads back, from the start, the RGB
			// triples that rgbe2float wrote in row order.
			int imageDataIndex = 0;
			for (int h = 0; h < height; h++) {
				for (int w = 0; w < width; w++) {
					final float r = hdrImageData[imageDataIndex++];
					final float g = hdrImageData[imageDataIndex++];
					final float b = hdrImageData[imageDataIndex++];
					float2rgb(rgbImageData, w, h, r, g, b);
				}
			}
		} catch (final IOException e) {
			Activator.getLogger().warning("Cannot load the HDR image: " + hdrPath); //$NON-NLS-1$
			return null;
		} finally {
			if (ktxFileInputStream != null) {
				try {
					ktxFileInputStream.close();
				} catch (final IOException e2) {
					Activator.getLogger().warning("Cannot close file: " + hdrPath); //$NON-NLS-1$
				}
			}
		}
		return rgbImageData;
	}

	/**
	 * Converts value of pixel component (in range <0, inf>) to value of color component (in range <0, 255>)
	 * 
	 * @param rgbImageData
	 *            Image object of resulting image, into which the processed pixel value is saved
	 * @param x
	 *            x coordinate of image
	 * @param y
	 *            y coordinate of image
	 * @param r
	 *            red col. component of pixel
	 * @param g
	 *            green col. component of pixel
	 * @param b
	 *            blue col. component of pixel
	 */
	private static void float2rgb(final ImageData rgbImageData, final int x, final int y, final float r, final float g,
			final float b) {

		// Components are clamped at 255 and truncated, so 0.5 becomes 127. Red goes in the low
		// byte, green in bits 8-15 and blue in bits 16-23.
		int pixelValue = (int) Math.min(r * 255, 255);
		pixelValue |= ((int) Math.min(g * 255, 255)) << 8;
		pixelValue |= ((int) Math.min(b * 255, 255)) << 16;
		rgbImageData.setPixel(x, y, pixelValue);
	}

	/**
	 * Processes HDR header, loads and checks the file's preamble, pixel format and exposure
	 * 
	 * @param fileInputStream
	 * @throws IOException
	 */
	private static void processHeader(final FileInputStream fileInputStream) throws IOException {

		// The first line must be exactly "#?RADIANCE"; a file with no lines is reported as empty.
		String firstLine = ktxFileInputStream.readLine();
		if (firstLine == null) {
			throw new IOException("Empty file"); //$NON-NLS-1$
		} else if (!firstLine.equals(EXPECTED_HEADER_PREAMBLE)) {
			throw new IOException("The preamble is malformed"); //$NON-NLS-1$
		}

		boolean expectedPixelFormatFound = false;
		boolean exposureFound = false;

		final Pattern pixelFormatPattern = Pattern.compile(PIXEL_FORMAT_PATTERN);
		final Pattern exposurePattern = Pattern.compile(EXPOSURE_PATTERN);

		String line;
		// The header ends at the first empty line. Reaching end of stream before that line is an
		// error.
		while (((line = ktxFileInputStream.readLine()) != null) && (!line.equals(""))) { //$NON-NLS-1$
			// check the pixel format
			Matcher matcher = pixelFormatPattern.matcher(line);
			if (matcher.find()) {
				expectedPixelFormatFound = true;
			}

			// read the exposure
			matcher = exposurePattern.matcher(line);
			if (matcher.find()) {
				exposureFound = true;
				final String exposureText = matcher.group(1);
				// If several EXPOSURE lines match, the last one wins. The pattern only accepts the
				// form 1.0e+00.
				exposure = Float.valueOf(exposureText);
			}
		}

		if (line == null) {
			throw new IOException("Incomplete header"); //$NON-NLS-1$
		}
		// Both a 32-bit_rle_rgbe FORMAT line and an EXPOSURE line are required.
		if (!expectedPixelFormatFound || !exposureFound) {
			throw new IOException();
		}
	}

	/**
	 * Reads pixels and its values from HDR image, run-length encoded, and saves its values into loaded data array
	 * 
	 * @param ktxFileInputStream
	 * @throws IOException
	 */
	private static void processImageDataRLE(final KTXFileInputStream ktxFileInputStream) throws IOException {

		// The index is reset so that each load fills the array from the start.
		hdrImageData = new float[COMPONENTS_NUMBER * width * height];
		imageDataIndex = 0;

		// this buffer has two purposes: 1) read the scan line data and
		// 2) read the dump/run information
		final int[] data = new int[COMPONENTS_NUMBER];

		for (int i = 0; i < height; i++) {
			// Each scanline starts with four bytes. The last two hold the scanline length, high
			// byte first, so 0x01 0x00 means 256.
			if (ktxFileInputStream.read(data) == -1) {
				throw new IOException("Scanline is malformed"); //$NON-NLS-1$
			}

			// mask out the high bit of the scanline length
			data[2] = data[2] & 0x0000007f;
			final int scanlineLength = (data[2] << 8 | data[3]);
			if (scanlineLength != width) {
				throw new IOException("Incorrect scanline length"); //$NON-NLS-1$
			}

			// Decoded bytes are stored by component: all red values of the row, then green, blue
			// and exponent, matching the order they appear in the file.
			final int[] scanlineData = new int[COMPONENTS_NUMBER * scanlineLength];

			for (int component = 0; component < COMPONENTS_NUMBER; component++) {
				int scanlineIndex = 0;

				while (scanlineIndex < scanlineLength) {
					if (ktxFileInputStream.read(data, 0, 1) == -1) {
						throw new IOException("Dump/Run data missing"); //$NON-NLS-1$
					}

					// A count of 128 or less is followed by that many literal bytes. A larger
					// count is followed by one byte repeated count - 128 times, so 130 gives two
					// copies.
					if (data[0] <= 128) {
						// read the dump
						final int[] dumpData = new int[data[0]];
						if (ktxFileInputStream.read(dumpData) == -1) {
							throw new IOException("Dump values missing"); //$NON-NLS-1$
						}

						for (final int element : dumpData) {
							scanlineData[component * scanlineLength + scanlineIndex] = element;
							scanlineIndex++;
						}

					} else {
						if (ktxFileInputStream.read(data, 1, 1) == -1) {
							throw new IOException("Run value missing"); //$NON-NLS-1$
						}

						for (int runIndex = 0; runIndex < (data[0] - 128); runIndex++) {
							scanlineData[component * scanlineLength + scanlineIndex] = data[1];
							scanlineIndex++;
						}
					}
				}
			}

			// convert the decoded RGBE scanline to float values
			for (int scanlineIndex = 0; scanlineIndex < scanlineLength; ++scanlineIndex) {
				// The four component planes are recombined here into one RGBE value per pixel.
				rgbe2float(scanlineData[scanlineIndex], scanlineData[scanlineLength + scanlineIndex],
						scanlineData[2 * scanlineLength + scanlineIndex],
						scanlineData[3 * scanlineLength + scanlineIndex]);
			}
		}
	}

	/**
	 * Reads resolution from HDR image and saves it for further work with the image
	 * 
	 * @param ktxFileInputStream
	 * @throws IOException
	 */
	private static void processResolution(final KTXFileInputStream ktxFileInputStream) throws IOException {
		// Only the magnitudes are kept, so "-Y 512 +X 768" gives height 512 and width 768 and the
		// signs are ignored. A zero size is rejected.
		final Pattern resolutionPattern = Pattern.compile(RESOLUTION_PATTERN);
		final String line = ktxFileInputStream.readLine();
		if (line == null) {
			throw new IOException("Resolution wasn't found"); //$NON-NLS-1$
		} else {
			final Matcher matcher = resolutionPattern.matcher(line);
			if (matcher.find()) {
				height = Integer.parseInt(matcher.group(2));
				width = Integer.parseInt(matcher.group(4));
				if ((height == 0) || (width == 0)) {
					throw new IOException();
				}
			} else {
				throw new IOException("Resolution wasn't found"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Converts individual components of the pixel from range <0,255> to <0, inf.> float values.
	 * 
	 * @param red
	 *            value of red color component
	 * @param green
	 *            value of green color component
	 * @param blue
	 *            value of blue color component
	 * @param exp
	 *            shared exponent of the pixel
	 */
	private static void rgbe2float(final int red, final int green, final int blue, final int exp) {
		// An exponent of 0 gives black regardless of the mantissa bytes.
		if (exp == 0) {
			hdrImageData[imageDataIndex++] = 0.0f;
			hdrImageData[imageDataIndex++] = 0.0f;
			hdrImageData[imageDataIndex++] = 0.0f;
		} else {
			// perform correction of HDR pixel component
			float f = (float) Math.pow(2.0, exp - 128); // 2^(e - 128)
			hdrImageData[imageDataIndex++] = (red * f) / (256.0f * exposure);
			hdrImageData[imageDataIndex++] = (green * f) / (256.0f * exposure);
			hdrImageData[imageDataIndex++] = (blue * f) / (256.0f * exposure);
		}
	}
}
