package com.belbelio.mali.texturecompressiontool.utility;

import org.eclipse.swt.graphics.ImageData;

/**
 * Stores image data of a HDR image
 * 
 */
public abstract class HDRImage {

	protected final int width;
	protected final int height;

	protected float originalExposure;
	/**
	 * Float.MIN_VALUE, the smallest positive float, marks "no adjusted exposure".
	 * getAdjustedExposure reports that sentinel as 0.0.
	 */
	protected float adjustedExposure = Float.MIN_VALUE;
	protected boolean isDifferenceImage;

	/**
	 * Set when exposure is reverted. It is cleared only through setDirty.
	 */
	protected boolean isDirty;

	public static final int RGB_COMPONENTS = 3;
	public static final int STANDARD_DEPTH = 24;
	public static final int MAX_NUMBER_OF_COMPONENTS = 4;

	/**
	 * The constructor is package-private, so subclasses live in this package. Width and height
	 * stay fixed for the image's lifetime.
	 */
	HDRImage(final int width, final int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * @return adjusted exposure of image
	 */
	public float getAdjustedExposure() {

		// An exposure set to exactly Float.MIN_VALUE is indistinguishable from the sentinel and
		// also reads back as 0.0.
		if (adjustedExposure == Float.MIN_VALUE) {
			return 0.0f;
		}
		return adjustedExposure;
	}

	/**
	 * @return image height in pixels
	 */
	public int getHeight() {
		return this.height;
	}

	/**
	 * 
	 * @return original exposure of image
	 */
	public float getOriginalExposure() {
		return originalExposure;
	}

	/**
	 * @param x
	 * @param y
	 * @return pixel value of image stored at coordinate [x,y]
	 */
	abstract public float[] getPixel(int x, int y);

	/**
	 * The base implementation returns null, so callers must handle null when a subclass does not
	 * override it.
	 */
	public String getRGBEImageInfo() {
		return null;
	}

	/**
	 * @return image width in pixels
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @return true if image is marked as the "difference image", otherwise false
	 */
	public boolean isDifferenceImage() {
		return isDifferenceImage;
	}

	/**
	 * @return true if image is "dirty", otherwise false
	 */
	public boolean isDirty() {
		return isDirty;
	}

	/**
	 * @return true if image is array of 32-bit float (HDR image), otherwise false
	 */
	abstract public boolean isHDR();

	/**
	 * Marks image as "difference image"
	 */
	public void markAsDifferrenceImage() {
		isDifferenceImage = true;
	}

	/**
	 * Reverts to original exposure of image and marks it as "dirty"
	 */
	public void revertToOriginalExposure() {
		// This resets to the sentinel, not to originalExposure, so getAdjustedExposure returns 0.0
		// afterwards.
		this.adjustedExposure = Float.MIN_VALUE;
		this.isDirty = true;
	}

	public abstract void setAdjustedExposure(float adjustedExposure);

	/**
	 * Sets "difference image" attribute
	 * 
	 * @param isDifferenceImage
	 *            true/false
	 */
	public void setDifferenceImage(final boolean isDifferenceImage) {
		this.isDifferenceImage = isDifferenceImage;
	}

	/**
	 * Sets dirty attribute
	 * 
	 * @param isDirty
	 *            true/false
	 */
	public void setDirty(final boolean isDirty) {
		this.isDirty = isDirty;
	}

	/**
	 * Sets original exposure of the image
	 * 
	 * @param originalExposure
	 */
	public void setOriginalExposure(final float originalExposure) {
		this.originalExposure = originalExposure;
	}

	/**
	 * Sets pixel value at [x,y] coordinate of image
	 * 
	 * @param x
	 * @param y
	 * @param pixel
	 */
	abstract public void setPixel(int x, int y, float[] pixel);

	/**
	 * Converts the image to {@code ImageData} in RGB format
	 * 
	 * @return ImageData converted from the image
	 */
	public abstract ImageData toRGBImageData();

	/**
	 * Converts the image to {@code ImageData} in RGB format
	 * 
	 * @param differenceImage
	 *            true when image is set as difference image
	 * 
	 * @return ImageData converted from the image
	 */
	public abstract ImageData toRGBImageData(boolean differenceImage);
}
