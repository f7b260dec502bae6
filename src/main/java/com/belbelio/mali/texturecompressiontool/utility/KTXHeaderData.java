package com.belbelio.mali.texturecompressiontool.utility;

/**
 * Class to pass data from a KTX Header between methods.
 */
public class KTXHeaderData {
	
	/**
	 * Immutable: every field is final and set only in the constructor, with no range checks, so
	 * zero or negative values pass through unchanged.
	 */
	private final int glType;
	private final int glTypeSize;
	private final int glFormat;
	private final int glInternalFormat;
	private final int glBaseInternalFormat;
	
	private final int pixelWidth;
	private final int pixelHeight;
	private final int pixelDepth;
	
	/**
	 * Initialize the KTXHeaderData object. 
	 * @param glType
	 * @param glTypeSize
	 * @param glFormat
	 * @param glInternalFormat
	 * @param glBaseInternalFormat
	 * @param pixelWidth
	 * @param pixelHeight
	 * @param pixelDepth
	 */
	public KTXHeaderData(int glType, int glTypeSize, int glFormat,
			int glInternalFormat, int glBaseInternalFormat,
			int pixelWidth, int pixelHeight, int pixelDepth) {
		// All arguments are int and taken by position, so swapping two compiles silently. The type
		// and format values come first, then width, height and depth.
		super();
		this.glType = glType;
		this.glTypeSize = glTypeSize;
		this.glFormat = glFormat;
		this.glInternalFormat = glInternalFormat;
		this.glBaseInternalFormat = glBaseInternalFormat;
		this.pixelWidth = pixelWidth;
		this.pixelHeight = pixelHeight;
		this.pixelDepth = pixelDepth;
	}

	/**
	 * @return the glType
	 */
	public int getGlType() {
		return glType;
	}

	/**
	 * @return the glTypeSize
	 */
	public int getGlTypeSize() {
		return glTypeSize;
	}

	/**
	 * @return the glFormat
	 */
	public int getGlFormat() {
		return glFormat;
	}

	/**
	 * @return the glInternalFormat
	 */
	public int getGlInternalFormat() {
		return glInternalFormat;
	}

	/**
	 * @return the glBaseInternalFormat
	 */
	public int getGlBaseInternalFormat() {
		return glBaseInternalFormat;
	}

	/**
	 * @return the pixelWidth
	 */
	public int getPixelWidth() {
		return pixelWidth;
	}

	/**
	 * @return the pixelHeight
	 */
	public int getPixelHeight() {
		return pixelHeight;
	}

	/**
	 * @return the pixelDepth
	 */
	public int getPixelDepth() {
		return pixelDepth;
	}
}
