package com.belbelio.mali.texturecompressiontool.utility;

import com.belbelio.mali.texturecompressiontool.compression.CompressionSettingsController;
import com.belbelio.mali.texturecompressiontool.texture.DefaultPalette;

import org.eclipse.swt.graphics.ImageData;

/**
 * Stores the image data of a Radiance RGBE (.hdr, .pic) image as linear float RGB values.
 * 
 * The RGBE data exchanged with {@link RGBEReader} and {@link RGBEWriter} is laid out scanline by scanline, each
 * scanline holding its four components one after the other: component {@code c} (0 red, 1 green, 2 blue, 3 shared
 * exponent) of pixel {@code (x, y)} is at index {@code 4 * width * y + c * width + x}.
 */
public class RGBEImage extends HDRImage {

	private static final int RGBE_COMPONENTS = 4;

	/**
	 * Excess of the RGBE exponent (128) plus the 8 bits of the mantissas
	 */
	private static final int EXPONENT_OFFSET = 136;

	private static final float MAX_COMPONENT_VALUE = 255.0f;

	/**
	 * Linear RGB values, three per pixel, row after row
	 */
	private final float[] imageData;

	/**
	 * Creates an RGBE image.
	 * 
	 * @param width
	 *            image width in pixels
	 * @param height
	 *            image height in pixels
	 * @param rgbeData
	 *            RGBE data in the layout described by the class, or {@code null} for a black image
	 * @param exposure
	 *            original exposure of the image, in stops
	 */
	public RGBEImage(final int width, final int height, final int[] rgbeData, final float exposure) {
		super(width, height);
		this.originalExposure = exposure;
		this.imageData = new float[RGB_COMPONENTS * width * height];
		if (rgbeData != null) {
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					final int index = RGBE_COMPONENTS * width * y + x;
					final int exponent = rgbeData[index + 3 * width];
					if (exponent != 0) {
						final float f = (float) Math.pow(2.0, exponent - EXPONENT_OFFSET);
						for (int c = 0; c < RGB_COMPONENTS; c++) {
							imageData[RGB_COMPONENTS * (y * width + x) + c] = rgbeData[index + c * width] * f;
						}
					}
				}
			}
		}
	}

	/**
	 * @return the linear RGB value of the pixel at [x,y] multiplied by 2^exposure (adjusted exposure if set, original
	 *         exposure otherwise); no tone mapping is applied
	 */
	@Override
	public float[] getPixel(final int x, final int y) {
		final float[] pixel = new float[RGB_COMPONENTS];
		final float exposureFactor = getExposureFactor();
		for (int c = 0; c < RGB_COMPONENTS; c++) {
			pixel[c] = imageData[RGB_COMPONENTS * (y * width + x) + c] * exposureFactor;
		}
		return pixel;
	}

	/**
	 * @return true: RGBE pixels are float values
	 */
	@Override
	public boolean isHDR() {
		return true;
	}

	@Override
	public void setAdjustedExposure(final float adjustedExposure) {
		this.adjustedExposure = adjustedExposure;
		isDirty = true;
	}

	/**
	 * Sets the linear RGB value of the pixel at [x,y]
	 */
	@Override
	public void setPixel(final int x, final int y, final float[] pixel) {
		for (int c = 0; c < RGB_COMPONENTS; c++) {
			imageData[RGB_COMPONENTS * (y * width + x) + c] = pixel[c];
		}
	}

	/**
	 * Converts the image to RGBE data, in the layout described by the class.
	 * 
	 * @return RGBE data, one value in [0, 255] per component
	 */
	public int[] toRGBEImageData() {
		final int[] rgbeData = new int[RGBE_COMPONENTS * width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				final int pixelIndex = RGB_COMPONENTS * (y * width + x);
				final int index = RGBE_COMPONENTS * width * y + x;
				final float max = Math.max(imageData[pixelIndex],
						Math.max(imageData[pixelIndex + 1], imageData[pixelIndex + 2]));
				if (max >= 1e-32f) {
					// max = m * 2^e with m in [0.5, 1): the mantissas are the components scaled by 256 / 2^e
					final int exponent = Math.getExponent(max) + 1;
					final double scale = Math.scalb(256.0, -exponent);
					for (int c = 0; c < RGB_COMPONENTS; c++) {
						rgbeData[index + c * width] = (int) (Math.max(0.0f, imageData[pixelIndex + c]) * scale);
					}
					rgbeData[index + 3 * width] = exponent + 128;
				}
			}
		}
		return rgbeData;
	}

	@Override
	public ImageData toRGBImageData() {
		return toRGBImageData(false);
	}

	/**
	 * Converts the image to RGB {@code ImageData}: exposure applied, then the filmic curve tone mapping unless linear
	 * tone mapping is asked for (by the parameter or the HDR linear conversion preference) or the image is a difference
	 * image.
	 * 
	 * @param isLinearToneMappingToBeApplied
	 *            if {@code true} then linear tone mapping will be applied
	 * @return RGB ImageData
	 */
	@Override
	public ImageData toRGBImageData(final boolean isLinearToneMappingToBeApplied) {
		final boolean isFilmicCurveApplied = !isLinearToneMappingToBeApplied && !isDifferenceImage
				&& !CompressionSettingsController.INSTANCE.isHdrLinearConversion();

		final ImageData rgbImageData = new ImageData(width, height, STANDARD_DEPTH, DefaultPalette.BGR);
		final float exposureFactor = getExposureFactor();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int pixelValue = 0;
				for (int c = 0; c < RGB_COMPONENTS; c++) {
					float value = imageData[RGB_COMPONENTS * (y * width + x) + c] * exposureFactor;
					if (isFilmicCurveApplied) {
						value = FilmicCurve.getValue(value);
					}
					final int component = Math.max(0, Math.min((int) (value * MAX_COMPONENT_VALUE), 255));
					pixelValue |= component << (c * 8);
				}
				rgbImageData.setPixel(x, y, pixelValue);
			}
		}
		return rgbImageData;
	}

	private float getExposureFactor() {
		return (float) Math.pow(2, adjustedExposure == Float.MIN_VALUE ? originalExposure : adjustedExposure);
	}
}
