package com.belbelio.mali.texturecompressiontool.utility;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compression.CompressionSettingsController;
import com.belbelio.mali.texturecompressiontool.texture.DefaultPalette;

import org.eclipse.swt.graphics.ImageData;

/**
 * Stores DDS image data that will be used within the texture compression tool.
 */
public class DDSImage extends HDRImage {
	
	/**
	 * DDS components.
	 */
	private int ddsComponents;
	
	/**
	 * Number of bytes per component.
	 */
	private int bytesPerComponent;
	
	/**
	 * DDS header DXT10.
	 */
	private DDSHeaderDXT10 ddsHeaderDXT10;
	
	/**
	 * DDS header.
	 */
	private DDSHeader ddsHeader;
	
	/**
	 * Float values image data.
	 */
	private float[] imageDataFloat;
	
	/**
	 * Int values image data.
	 */
	private int[] imageDataInt;
	
	/**
	 * True if the DDS format stores unsigned normalized values.
	 */
	private boolean isUnorm; 
	
	/**
	 * Float EPSILON.
	 */
	private final float FLOAT_EPSILON = 0.001f;
	
	/**
	 * Maximum number of components.
	 */
	private final int MAX_NUMBER_OF_COMPONENTS = 4;
	
	/**
	 * True if list of pixel values contains values greater than 1.
	 */
	private boolean isHDR; 
	
	/**
	 * If true, linear tone mapping is used instead of the filmic curve.
	 */
	private boolean isLinearToneMappingToBeApplied; 
	
	/**
	 * Maximum float value from two bytes.
	 */
	private final float MAX_2_BYTES_FLOAT_VALUE = 65535.0f;
	
	/**
	 * Maximum integer value from two bytes.
	 */
	private final int MAX_2_BYTES_INT_VALUE = 65535;
	
	/**
	 * Int max component value.
	 */
	private final int DEFAULT_INT_MAX_COMPONENT_VALUE = 255;
	
	/**
	 * Float max component value.
	 */
	private final float DEFAULT_FLOAT_MAX_COMPONENT_VALUE = 255.0f;
	
	/**
	 * Default int min component value.
	 */
	private final float DEFAULT_INT_MIN_COMPONENT_VALUE = 0.0f;
	
	/**
	 * If true than DDS image will be loaded with the image flipped vertically. 
	 */
	private boolean flipImage;
	
	/**
	 * If true, image data is stored with four components per pixel for display.
	 */
	
	private boolean isDDSImageBeDisplayed;
	/**
	 * DDSImage constructor.
	 * 
	 * @param ddsHeader DDS header
	 * @param ddsHeaderDXT10 DDS header DXT10
	 * @param imageDataSource raw image data
	 * @param flipImage if true than DDS image will be flipped
	 */
	
	public DDSImage(DDSHeader ddsHeader, DDSHeaderDXT10 ddsHeaderDXT10, int[] imageDataSource, boolean flipImage) {		
		super(ddsHeader.getWidth(), ddsHeader.getHeight());
		
		this.ddsHeader = ddsHeader;
		this.ddsHeaderDXT10 = ddsHeaderDXT10;
		this.flipImage = flipImage;
		
		// A DXT10 header, when present, decides the format instead of the legacy header.
		if (ddsHeaderDXT10 == null) {
			this.isUnorm = ddsHeader.isUnorm();
			this.ddsComponents = ddsHeader.getComponents();
			this.bytesPerComponent = ddsHeader.getBytesPerComponent();
		} else {
			this.isUnorm = ddsHeaderDXT10.isUnorm();
			this.ddsComponents = ddsHeaderDXT10.getComponents();
			this.bytesPerComponent = ddsHeaderDXT10.getBytesPerComponent();
		}
		
		initalizeImageData(imageDataSource);
		
		// This must run after the image data is filled, because it scans the decoded floats.
		checkIsHDR();
		
	}
	
	public DDSImage(int width, int height, boolean isUnorm, int ddsComponents, int bytesPerComponent) {
		this(width, height, isUnorm, ddsComponents, bytesPerComponent, true);
		
	}
	
	
	public DDSImage(int width, int height, boolean isUnorm, int ddsComponents,
			int bytesPerComponent, boolean isDDSImageBeDisplayed) {
		super(width, height);
		this.isUnorm = isUnorm;
		this.ddsComponents = ddsComponents;

		this.bytesPerComponent = bytesPerComponent;

		this.flipImage = false;
		this.isDDSImageBeDisplayed = isDDSImageBeDisplayed;
        int arraySize = 0;
        // A displayed image holds four values per pixel, the layout getPixel and toRGBImageData
        // read. Otherwise the image is packed with ddsComponents values per pixel.
        if(isDDSImageBeDisplayed) {
           arraySize = height * width * 4;
        } else {
           arraySize = height * width * ddsComponents;
        }
			
		
		// Only one array is allocated. One byte per component uses ints, and anything wider uses
		// floats.
		if (bytesPerComponent == 1) {
	        imageDataInt = new int[arraySize];
		} else {
			imageDataFloat = new float[arraySize];
		}
	}


	/**
	 * Check if DDS image data contains HDR data.
	 */
	public void checkIsHDR() {
		if (imageDataFloat != null) {
			// Any value above 1.001 marks the image as HDR, and alpha counts too. Int images and
			// empty float arrays are never HDR.
			for (float element: imageDataFloat) {
				if ((element - 1.0f) > FLOAT_EPSILON) {
					isHDR = true;
					return;
				}
			}
			isHDR = false;
		} else {
			isHDR = false;
		}
	}

	/**
	 * Flip image vertically.
	 * 
	 * @return flipped DDSImage
	 */
	public DDSImage flipImage() {
		// The flag and the pixel data change together, so calling this twice restores the original
		// order.
		flipImage = !flipImage;
		return flipImageVertically();
	}

	/**
	 * Gets number of bytes per component.
	 * 
	 * @return number of bytes per component
	 */
	public int getBytesPerComponent() {
		return bytesPerComponent;
	}

	/**
	 * Gets number of DDS components.
	 * 
	 * @return number of DDS components
	 */
	public int getDdsComponents() {
		return ddsComponents;
	}

	/**
	 * Gets DDS header.
	 * 
	 * @return DDS header
	 */
	public DDSHeader getDDSHeader() {
		return ddsHeader;
	}

	/**
	 * Gets DDS header DXT10.
	 * 
	 * @return DDS header DXT10
	 */
	public DDSHeaderDXT10 getDDSHeaderDXT10() {
		return ddsHeaderDXT10;
	}

	/**
	 * Gets float pixel values array for x and y coordinates.
	 * 
	 * @param x x coordinate
	 * @param y y coordinate
	 * @return pixel data array
	 */
	public float[] getFloatPixel(int x, int y) {
		float[] pixel = new float[MAX_NUMBER_OF_COMPONENTS];

		for (int i = 0; i < MAX_NUMBER_OF_COMPONENTS; i++)
			pixel[i] = imageDataFloat[(y * width + x) * MAX_NUMBER_OF_COMPONENTS + i];
		return pixel;
	}

	/**
	 * Get int pixel values array for x and y coordinates
	 * 
	 * @param x x coordinate
	 * @param y y coordinate
	 * @return pixel data array
	 */
	public int[] getIntPixel(int x, int y) {
		int[] pixel = new int[ddsComponents];

		// Stride is ddsComponents, the layout written by setPixel(int, int, int[]).
		for (int i = 0; i < ddsComponents; i++)
			pixel[i] = imageDataInt[(y * width + x) * ddsComponents + i];
		return pixel;
	}
	
	/**
	 * Gets the L16 texture pixel value with exposure and tone mapping applied.
	 * 
	 * @param pixelX pixel x
	 * @param pixelY pixel y
	 * @return L16 texture pixel
	 */
	public float getL16TexturePixel(int pixelX, int pixelY) {
		float pixelValue = 0.0f;
		// Reads only the first of the four floats for the pixel. For L16 data the three colour
		// slots hold the same value.
		pixelValue = (float) (imageDataFloat[(pixelY * width + pixelX) * 4] *
				Math.pow(2, adjustedExposure == Float.MIN_VALUE ? originalExposure : adjustedExposure));
		
		 // The filmic curve applies after exposure, unless linear mapping was requested, linear
		 // HDR conversion is on, or this is a difference image.
		 if (!isLinearToneMappingToBeApplied && 
				!CompressionSettingsController.INSTANCE.isHdrLinearConversion() && !isDifferenceImage) {
			 pixelValue = FilmicCurve.getValue(pixelValue);
		 }
		 
		 return pixelValue;
	
	}
	
	/**
	 * Gets pixel values array for x and y coordinates.
	 * 
	 * @param x x coordinate
	 * @param y y coordinate
	 * @return RGBA pixel values with exposure and tone mapping applied
	 */
	@Override
	public float[] getPixel(int x, int y) {
		
		float[] pixel = new float[MAX_NUMBER_OF_COMPONENTS];
		
		for (int i = 0; i < MAX_NUMBER_OF_COMPONENTS; i++) {
			
			// Both paths read four values per pixel. For int data the exposure multiplies the raw
			// 0 to 255 values.
			if (bytesPerComponent == 1) {
				pixel[i] = (float)(imageDataInt[(y * width + x) * MAX_NUMBER_OF_COMPONENTS + i]
						* Math.pow(2, adjustedExposure == Float.MIN_VALUE ? originalExposure : adjustedExposure)); 
			} else {
				pixel[i] = (float)(imageDataFloat[(y * width + x) * MAX_NUMBER_OF_COMPONENTS + i]
					* Math.pow(2, adjustedExposure == Float.MIN_VALUE ? originalExposure : adjustedExposure));  
			}

			if (!isLinearToneMappingToBeApplied && 
					!CompressionSettingsController.INSTANCE.isHdrLinearConversion() && !isDifferenceImage) {
				pixel[i] = FilmicCurve.getValue(pixel[i]);
			}
		}
		
		return pixel;
	}
	
	
	/**
	 * Gets data size that depends from bytesPerComponent.
	 * 
	 * @return data size
	 */
	public int getSize() {
		// Example: a 4x2 image with 3 components of 2 bytes needs 48 bytes packed, but 64 when
		// held for display.
		if(isDDSImageBeDisplayed) 
			return width * height * 4 * bytesPerComponent;
		return width * height * ddsComponents * bytesPerComponent;
	}

	/**
	 * Check if this image data contains float or int internal format.
	 * 
	 * @return true if float
	 */
	public boolean isFloatImage() {
		// Both 2-byte and 4-byte components are held as floats.
		if (bytesPerComponent > 1) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if this image contains HDR pixel data.
	 * 
	 * @return true if HDR data
	 */
	@Override
	public boolean isHDR() {
		return isHDR;
	}

	/**
	 * Checks if this image contains unorm pixel data.
	 * 
	 * @return true if unorm
	 */
	public boolean isUnorm() {
		return isUnorm;
	}

	/**
	 * Sets adjusted exposure
	 */
	@Override
	public void setAdjustedExposure(float adjustedExposure) {
		// Unorm images ignore exposure changes. Only a changed exposure marks the image dirty.
		if (!isUnorm) {
			this.adjustedExposure = adjustedExposure;
			isDirty = true;
		}
	}

	/**
	 * Sets float L16 pixel value to the L16 image
	 * 
	 * @param x x coordinate
	 * @param y y coordinate
	 * @param floatPixel single component float pixel value
	 */
	public void setL16Pixel(int x, int y, float floatPixel) {
		// One float per pixel, so the image must be allocated with a single value per pixel.
		imageDataFloat[(y * width + x)] = floatPixel;
	}

	/**
	 * Sets float pixel values to x and y coordinates.
	 * 
	 * @param x x coordinate
	 * @param y y coordinate
	 * @param floatPixel pixel float values
	 */
	@Override
	public void setPixel(int x, int y, float[] floatPixel) {
		// The stride is ddsComponents, and only the first ddsComponents values of floatPixel are
		// used.
		for (int i = 0; i < ddsComponents; i++) {
			imageDataFloat[(y * width + x) * ddsComponents + i] = floatPixel[i];
		}
	}

	/**
	 * Sets int pixel values to x and y coordinates.
	 * 
	 * @param x x coordinate
	 * @param y y coordinate
	 * @param intPixel pixel int values
	 */
	public void setPixel(int x, int y, int[] intPixel) {
		for (int i = 0; i < ddsComponents; i++) {
			imageDataInt[(y * width + x) * ddsComponents + i] = intPixel[i];
		}
	}
	
	/**
	 * Converts image data to byte array.
	 * 
	 * @return bytes from image
	 */
	public byte[] toBytes() {
		// Unorm one-byte data is written as bytes, and wider unorm data as 16-bit unorm.
		// Everything else is written as raw float bits, as half floats for 2 bytes and full floats
		// otherwise.
		if (isUnorm) {
			if (bytesPerComponent == 1) {
				return intArrayToBytes();
			} else {
				return floatArrayToBytes();
			}
		}
		return floatBitsToBytes();
	}
	
	/**
	 * Converts DDSImage to RGB ImageData.
	 * 
	 * @return RGB ImageData
	 */
	@Override
	public ImageData toRGBImageData() {
		// Resets the stored tone mapping flag to the filmic default.
		return toRGBImageData(false);
	}
	
	/**
	 * Converts DDSImage to RGB ImageData.
	 * 
	 * @param isLinearToneMappingToBeApplied if <code>true</code> then linear tone mapping will be applied
	 * @return RGB ImageData
	 */
	@Override
	public ImageData toRGBImageData(boolean isLinearToneMappingToBeApplied) {
		// The flag is stored in a field, so it also affects later getPixel and getL16TexturePixel
		// calls until the next conversion.
		this.isLinearToneMappingToBeApplied = isLinearToneMappingToBeApplied;
		
		ImageData rgbImageData = new ImageData(width, height, STANDARD_DEPTH, DefaultPalette.BGR);
		
		if (bytesPerComponent == 1) {
			createOneBytePerComponentImageData(rgbImageData);
		} else {
			createTwoBytesPerComponentImageData(rgbImageData);
		}
		
		return rgbImageData;
	}

	
	/**
	 * Convert float to half float for internal format 2 bytes per component.
	 * 
	 * @return byte half float array
	 */
	private byte[] convert2FloatBytes() {
		
		byte[] bytes = new byte[getSize()];
		
		int destinationIndex = 0;
		int sourceIndex = 0;
		// four floats a pixel when loaded from a file, ddsComponents when made packed
		int floatsPerPixel = imageDataFloat.length / Math.max(1, width * height);
		
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				
				floatToHalfFloat(destinationIndex, bytes, sourceIndex++);
				
				if (ddsComponents >= 2) {
					floatToHalfFloat(destinationIndex + 2, bytes, sourceIndex++);
					
					if (ddsComponents >= 3) {
						floatToHalfFloat(destinationIndex + 4, bytes, sourceIndex++);
						
						if (ddsComponents == 4) {
							floatToHalfFloat(destinationIndex + 6, bytes, sourceIndex++);
						} 
					} 
				} 
 
				destinationIndex += ddsComponents * bytesPerComponent;
				// This jumps to the start of the next pixel and skips the unused slots, so the
				// source stride is floatsPerPixel while the destination stride is ddsComponents *
				// bytesPerComponent.
				sourceIndex = (y * width + x + 1) * floatsPerPixel;
			}
		}

		return bytes;
	}

	/**
	 * Converts array of 4 bytes to int that represents float.
	 * 
	 * @param imageDataSource image data byte source
	 * @param arrayIndex data source index
	 * @return 4 bytes as int
	 */
	private int convert4BytesToInt(int[] imageDataSource, int arrayIndex) {
		// Little-endian assembly of a float's bit pattern. Each entry must be within 0 to 255; a
		// negative entry would set every higher bit through the OR.
		return (imageDataSource[arrayIndex + 3] << 24)	| (imageDataSource[arrayIndex + 2] << 16) 
									| (imageDataSource[arrayIndex + 1] << 8)
									| (imageDataSource[arrayIndex]);
	}
	
	/**
	 * Converths float to bytes for internal format of 4 bytes per component.
	 * 
	 * @return byte float converted array
	 */
	private byte[] convert4FloatBytes() {
		
		byte[] bytes = new byte[getSize()];

		int destinationIndex = 0;
		int sourceIndex = 0;
		// four floats a pixel when loaded from a file, ddsComponents when made packed
		int floatsPerPixel = imageDataFloat.length / Math.max(1, width * height);
		
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				
				convertOneFloatComponentToBytes(bytes, sourceIndex, destinationIndex);
				sourceIndex++;
				
				if (ddsComponents >= 2) {
					convertOneFloatComponentToBytes(bytes, sourceIndex, destinationIndex + 4);
					sourceIndex++;
					
					if (ddsComponents >= 3) {
						convertOneFloatComponentToBytes(bytes, sourceIndex, destinationIndex + 8);
						sourceIndex++;
						
						if (ddsComponents == 4) {
							convertOneFloatComponentToBytes(bytes, sourceIndex, destinationIndex + 12);
							sourceIndex++;
						} 
					} 
				}

				destinationIndex += ddsComponents * bytesPerComponent;
				sourceIndex = (y * width + x + 1) * floatsPerPixel;
			}
		}
		return bytes;
	}

	/**
	 * Converts single float component to bytes.
	 * 
	 * @param bytes byte array
	 * @param sourceIndex source index
	 * @param destinationIndex destination index
	 */
	private void convertOneFloatComponentToBytes(byte[] bytes, int sourceIndex, int destinationIndex) {
		
		int floatBits = Float.floatToIntBits(imageDataFloat[sourceIndex]);
		// Little-endian order. The unsigned shift keeps the top byte from being sign-extended
		// before the cast.
		bytes[destinationIndex + 3] = (byte) ((floatBits & 0xff000000) >>> 24);
		bytes[destinationIndex + 2] = (byte) ((floatBits & 0x00ff0000) >> 16);
		bytes[destinationIndex + 1] = (byte) ((floatBits & 0x0000ff00) >> 8);
		bytes[destinationIndex] = (byte) (floatBits & 0x000000ff);
	}

	/**
	 * Creates image data for internal format with one byte per component.
	 * 
	 * @param rgbImageData image data
	 */
	private void createOneBytePerComponentImageData(ImageData rgbImageData) {

		int imageDataIndex = 0;
		
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int pixelValue = 0;
				int alphaValue = 0;
				
				for (int i = 0; i < 3; i++) {
					// Red goes to the low byte, then green, then blue. The fourth int of the pixel
					// is the alpha.
					pixelValue |= imageDataInt[imageDataIndex++] << (i * 8);
				}
				
				alphaValue = imageDataInt[imageDataIndex++];
				rgbImageData.setPixel(x, y, pixelValue);
				rgbImageData.setAlpha(x, y, alphaValue);
			}
		}
	}

	/**
	 * Creates image data for internal format with two bytes per component (type of float).
	 * 
	 * @param rgbImageData image data
	 */
	private void createTwoBytesPerComponentImageData(ImageData rgbImageData) {
		int imageDataIndex = 0;
		
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int pixelColorComponentsValue = 0;
				int alphaValue = 0;
				
				for (int i = 0; i < 3; i++) {
					// Every single component is mapped to [0, 255] range
					float pixelWithExposureValue = (float)(imageDataFloat[imageDataIndex++] * 
							Math.pow(2, adjustedExposure == Float.MIN_VALUE ? originalExposure : adjustedExposure));
					
					if (!isLinearToneMappingToBeApplied &&
							!CompressionSettingsController.INSTANCE.isHdrLinearConversion() && !isDifferenceImage) {
						pixelWithExposureValue = FilmicCurve.getValue(pixelWithExposureValue);
					}
					
					// Example: 0.5 gives 127 after truncation, and 1.2 gives 306, which is clamped
					// to 255. Only the upper bound is clamped.
					int validIntPixelValue = (int)(pixelWithExposureValue * DEFAULT_FLOAT_MAX_COMPONENT_VALUE);
					validIntPixelValue = Math.min(validIntPixelValue, DEFAULT_INT_MAX_COMPONENT_VALUE);
					
					// Red goes to bits 0 to 7, green to 8 to 15 and blue to 16 to 23.
					pixelColorComponentsValue |= (validIntPixelValue << (i * 8));
				}
				
				// Alpha gets neither exposure nor tone mapping.
				int imageDataAlphaValue = (int) (imageDataFloat[imageDataIndex++] * DEFAULT_FLOAT_MAX_COMPONENT_VALUE);
				alphaValue = Math.min(imageDataAlphaValue, DEFAULT_INT_MAX_COMPONENT_VALUE);

				rgbImageData.setPixel(x, y, pixelColorComponentsValue);
				rgbImageData.setAlpha(x, y, alphaValue);
			}
		}
	}

	/**
	 * Flip image vertically.
	 * 
	 * @return <code>this</code> DDSImage flipped vertically
	 */
	private DDSImage flipImageVertically() {
		if (imageDataFloat != null) {
			float[] tempFloatArray = new float[imageDataFloat.length];
			int arrayIndex = 0;
			
			for (int row = 0; row < height; row++) {
				for (int column = 0; column < width; column++) {
					// Output row r takes source row height - 1 - r, with four values per pixel.
					// Example: with height 3, row 0 is filled from row 2. A separate array is used
					// because writing in place would overwrite rows not yet read.
					tempFloatArray[arrayIndex++] = imageDataFloat[(height - row - 1) * 4 * width + column * 4];
					tempFloatArray[arrayIndex++] = imageDataFloat[(height - row - 1) * 4 * width + column * 4 + 1];
					tempFloatArray[arrayIndex++] = imageDataFloat[(height - row - 1) * 4 * width + column * 4 + 2];
					tempFloatArray[arrayIndex++] = imageDataFloat[(height - row - 1) * 4 * width + column * 4 + 3];
				}
			}
			
			System.arraycopy(tempFloatArray, 0, imageDataFloat, 0, tempFloatArray.length);
			return this;
		} else if (imageDataInt != null) {
			int[] tempIntArray = new int[imageDataInt.length];
			int arrayIndex = 0;
			
			for (int row = 0; row < height; row++) {
				for (int column = 0; column < width; column++) {
					tempIntArray[arrayIndex++] = imageDataInt[(height - row - 1) * 4 * width + column * 4];
					tempIntArray[arrayIndex++] = imageDataInt[(height - row - 1) * 4 * width + column * 4 + 1];
					tempIntArray[arrayIndex++] = imageDataInt[(height - row - 1) * 4 * width + column * 4 + 2];
					tempIntArray[arrayIndex++] = imageDataInt[(height - row - 1) * 4 * width + column * 4 + 3];
				}
			}
			
			System.arraycopy(tempIntArray, 0, imageDataInt, 0, tempIntArray.length);
			return this;
		}
		
		return this;
	}
	
	/**
	 * Converts float array to bytes array.
	 * 
	 * @return byte array
	 */
	private byte[] floatArrayToBytes() {
		byte[] bytes = new byte[getSize()];

		int destinationIndex = 0;
		int sourceIndex = 0;
		// four floats a pixel when loaded from a file, ddsComponents when made packed
		int floatsPerPixel = imageDataFloat.length / Math.max(1, width * height);
		
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {

				floatToUnorm(sourceIndex++, bytes, destinationIndex);
				
				if (ddsComponents >= 2) {
					floatToUnorm(sourceIndex++, bytes, destinationIndex + bytesPerComponent);
				} 
				
				if (ddsComponents >= 3) {
					floatToUnorm(sourceIndex++, bytes, destinationIndex + bytesPerComponent * 2);
				} 
				
				if (ddsComponents == 4) {
					floatToUnorm(sourceIndex++, bytes, destinationIndex + bytesPerComponent * 3);
				} 
				
				destinationIndex += bytesPerComponent * ddsComponents;
				sourceIndex = (y * width + x + 1) * floatsPerPixel;
				
			}
		}

		return bytes;
	}

	/**
	 * Convert float to bytes, depending of internal format bytes per component.
	 * 
	 * @return converted byte array
	 */
	private byte[] floatBitsToBytes() {
		if (bytesPerComponent == 2) {
			return convert2FloatBytes();
		} else {
			return convert4FloatBytes();
		}		
	}

	/**
	 * Converts float to half float.
	 * 
	 * @param destinationIndex destination index
	 * @param bytes destination bytes array
	 * @param sourceIndex source index
	 */
	private void floatToHalfFloat(int destinationIndex, byte[] bytes, int sourceIndex) {
		int rawFloatBits = Float.floatToRawIntBits(imageDataFloat[sourceIndex]);
		int halfFloatBits = 0;

		// The right shift keeps the sign, so sign is 0 or -1. Branches therefore test sign == 0,
		// or mask with 0x1 before placing it at bit 15.
		int sign = rawFloatBits >> 31;
		int exponent = (rawFloatBits & 0x7f800000) >> 23;
		int mantissa = (rawFloatBits & 0x007fffff);
		
		// Both limits are float exponents with bias 127. 113 is 127 - 14, the smallest normal half
		// float exponent, and 142 is 127 + 15, the largest. Anything outside becomes a denormal,
		// zero or infinity.
		int minAllowedExponent = 113;
		int maxAllowedExponent = 142;
		
		if (rawFloatBits == 0) {
			halfFloatBits = 0;
		} else if (rawFloatBits == 0x80000000) {
			halfFloatBits = 0x8000;
		} else if (exponent == 0xff) {
			// Infinity or NaN
			if (mantissa == 0) {
				if (sign == 0) {
					halfFloatBits = 0x7c00;
				} else {
					halfFloatBits = 0xfc00;
				}
			} else {
				halfFloatBits = 0x7c01;
			}
		} else if (exponent < minAllowedExponent) {
			// Below the smallest normal half float: a denormal half float, or zero below the smallest denormal.
			halfFloatBits = ((sign & 0x1) << 15) | (exponent < 102 ? 0 : (mantissa | 0x800000) >> (126 - exponent));
		} else if (exponent > maxAllowedExponent) {
			// Exponent out of range of what can be represented by half float.
			if (sign == 0) 
				halfFloatBits = 0x7c00;
			else
				halfFloatBits = 0xfc00;
		} else {
			
			// This rebiases the exponent from 127 to 15 by subtracting 112. The 23-bit mantissa is
			// cut to 10 bits by dropping the low 13 bits without rounding. Example: 1.0f is
			// 0x3f800000 with exponent 127 and mantissa 0, which gives 15 << 10 = 0x3c00.
			halfFloatBits = ((sign & 0x1) << 15) | ((exponent - 112) << 10) | (mantissa >> 13);
		}
		
		// The half float is written low byte first, in two consecutive bytes starting at
		// destinationIndex.
		bytes[destinationIndex] = (byte) (halfFloatBits & 0x000000ff);
		bytes[destinationIndex + 1] = (byte) ((halfFloatBits & 0x0000ff00) >> 8);
	}
	
	/**
	 * Converts float to unorm and puts it to destination bytes array.
	 * 
	 * @param imageIndex data array index
	 * @param bytes destination buffer
	 * @param destinationIndex destination index
	 */
	private void floatToUnorm(int imageIndex, byte[] bytes, int destinationIndex) {
		// The value is scaled to 0 to 65535 and clamped only from above. Example: 0.5 gives 32767
		// after truncation, written as bytes 0xff, 0x7f.
		int validIntComponentValue = (int)(imageDataFloat[imageIndex] * MAX_2_BYTES_FLOAT_VALUE);
		validIntComponentValue = Math.min(validIntComponentValue, MAX_2_BYTES_INT_VALUE);
		
		int unorm2 = (validIntComponentValue & 0x0000ff00) >> 8;
		int unorm1 = (validIntComponentValue & 0x000000ff);
		
		bytes[destinationIndex] = (byte) unorm1;
		bytes[destinationIndex + 1] = (byte) unorm2;
	}
	
	/**
	 * Converts negative float values to 0.0f.
	 * 
	 * @param floatValue float value
	 * @return float value >= 0.0f
	 */
	private float getFloatSupportedValue(float floatValue) {
		if (floatValue < 0.0f) {
			floatValue = 0.0f;
		}
		return floatValue;
	}

	/**
	 * Convert half float from hex to float.
	 * 
	 * @param halfFloatLow half float low byte
	 * @param halfFloatHigh half float high byte
	 * @return float value
	 */
	private float halfFloatToFloat(int halfFloatLow, int halfFloatHigh) {
		// Low byte first. Each argument must be within 0 to 255, or the OR mixes its bits into the
		// other byte.
		int halfFloat = (halfFloatHigh << 8) | halfFloatLow;

		int mantissa = halfFloat & 0x03ff;
		// The exponent is kept in place at bits 10 to 14. Adding 0x1c000 (112 << 10) rebiases it
		// from 15 to 127, and the later << 13 moves it to the float position. Example: 0x3c00
		// becomes 0x1fc00, and << 13 gives 0x3f800000, which is 1.0f.
		int exponent = halfFloat & 0x7C00;
		if (exponent == 0 && mantissa == 0)
			return 0.0f;
		if (exponent == 0) // denormal: mantissa * 2^-24
			return getFloatSupportedValue(((halfFloat & 0x8000) == 0 ? mantissa : -mantissa) / 16777216.0f);
		if (exponent == 0x7C00)
			return getFloatSupportedValue(Float.intBitsToFloat(((halfFloat & 0x8000) << 16) | ((0x3fc00 | mantissa) << 13)));
		exponent += 0x1c000;
		if (mantissa == 0)
			return getFloatSupportedValue(Float.intBitsToFloat(((halfFloat & 0x8000) << 16) | (exponent << 13) | 0x3ff));
		return getFloatSupportedValue(Float.intBitsToFloat(((halfFloat & 0x8000) << 16) | ((exponent | mantissa) << 13)));
	}
	
	/**
	 * Initalizes DDS image data.
	 * 
	 * @param imageDataSource source data array
	 */
	private void initalizeImageData(final int[] imageDataSource) {
		// Images read from a file always hold four values per pixel, whatever ddsComponents is.
		// The readers, the flip and the RGB conversion all index with a stride of 4.
		int arraySize = height * width * MAX_NUMBER_OF_COMPONENTS;
		
		if (bytesPerComponent == 1) {
			imageDataInt = new int[arraySize];
		} else {
			imageDataFloat = new float[arraySize];
		}
		
		if (ddsHeaderDXT10 == null) {
			initializeNonDXGIImageData(imageDataSource);
		} else {
			initializeDXGIImageData(imageDataSource);
		}
		
		// The flip runs after decoding because it reorders the decoded four-value pixels, not the
		// source bytes.
		if (flipImage) {
			flipImageVertically();
		}
	}

	/**
	 * Initializes A L8 unorm image data.
	 * 
	 * @param imageDataSource data source
	 */
	private void initializeALUnorm8Data(final int[] imageDataSource) {
		int destinationIndex = 0;
		int sourceIndex = 0;

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The source pixel is luminance then alpha. Luminance is copied into red, green
				// and blue.
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex];
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex];
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex];
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex + 1];

				sourceIndex += ddsComponents * bytesPerComponent;
			}
		}
	}

	/**
	 * Initializes image data data for BGRA unorm 8 bit.
	 * 
	 * @param imageDataSource data source
	 */
	private void initializeBGRAUnorm8Data(final int[] imageDataSource) {
		int destinationIndex = 0;
		int sourceIndex = 0;

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Blue and red are swapped so the stored pixel is red, green, blue, alpha.
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex + 2];
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex + 1];
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex];
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex + 3];

				sourceIndex += ddsComponents * bytesPerComponent;
			}
		}
	}

	/**
	 * Initializes image data for BGR unorm 8 bit.
	 * 
	 * @param imageDataSource data source
	 */
	private void initializeBGRUnorm8Data(final int[] imageDataSource) {
		int destinationIndex = 0;
		int sourceIndex = 0;

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex + 2];
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex + 1];
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex];
				// Formats without alpha are made fully opaque.
				imageDataInt[destinationIndex++] = 0xff;

				sourceIndex += ddsComponents * bytesPerComponent;
			}
		}
	}

	/**
	 * Initializes image data for BGRX unorm 8 bit.
	 * 
	 * @param imageDataSource data source
	 */
	private void initializeBGRXUnorm8Data(final int[] imageDataSource) {
		int destinationIndex = 0;
		int sourceIndex = 0;

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex + 2];
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex + 1];
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex];
				imageDataInt[destinationIndex++] = 0xff;

				sourceIndex += ddsComponents * bytesPerComponent;
			}
		}
	}

	/**
	 * Initializes image data with 2 bytes per component.
	 * 
	 * @param imageDataSource data source
	 */
	private void initializeDXGI2BytesPerComponentImageData(final int[] imageDataSource) {
		int destinationIndex = 0;
		int sourceIndex = 0;

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Each half float is two source bytes, low byte first.
				imageDataFloat[destinationIndex++] = halfFloatToFloat(imageDataSource[sourceIndex],
						                                              imageDataSource[sourceIndex + 1]);
				
				if (ddsComponents >= 2) {
					imageDataFloat[destinationIndex++] = halfFloatToFloat(imageDataSource[sourceIndex + 2],
							                                              imageDataSource[sourceIndex + 3]);
					
					if (ddsComponents >= 3) {
						imageDataFloat[destinationIndex++] = halfFloatToFloat(imageDataSource[sourceIndex + 4],
								                                              imageDataSource[sourceIndex + 5]);
						
						if (ddsComponents == 4) {
							imageDataFloat[destinationIndex++] = halfFloatToFloat(imageDataSource[sourceIndex + 6],
									                                              imageDataSource[sourceIndex + 7]);
						} 
					} 
				}
				if (ddsComponents < MAX_NUMBER_OF_COMPONENTS) {
					// held as four floats a pixel, as getPixel reads them: a missing colour is 0.0, a missing alpha 1.0
					destinationIndex = (y * width + x) * MAX_NUMBER_OF_COMPONENTS + 3;
					imageDataFloat[destinationIndex++] = 1.0f;
				}

				sourceIndex += ddsComponents * bytesPerComponent;
			}
		}
	}

	/**
	 * Initialize image data with 4 bytes per component.
	 * 
	 * @param imageDataSource data source
	 */
	private void initializeDXGI4BytesPerComponentImageData(final int[] imageDataSource) {
		int destinationIndex = 0;
		int sourceIndex = 0;

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {

				int componentIndex = 0;
				
				// Each component spans bytesPerComponent (4) source bytes, so component n starts
				// at sourceIndex + 4n.
				imageDataFloat[destinationIndex++] = Float.intBitsToFloat(convert4BytesToInt(imageDataSource, sourceIndex + componentIndex * bytesPerComponent));
				
				if (ddsComponents >= 2) {
					componentIndex = 1;
					imageDataFloat[destinationIndex++] = Float.intBitsToFloat(convert4BytesToInt(imageDataSource, sourceIndex + componentIndex * bytesPerComponent));
					
					if (ddsComponents >= 3) {
						componentIndex = 2;
						imageDataFloat[destinationIndex++] = Float.intBitsToFloat(convert4BytesToInt(imageDataSource, sourceIndex + componentIndex * bytesPerComponent));
						
						if (ddsComponents == 4) {
							componentIndex = 3;
							imageDataFloat[destinationIndex++] = Float.intBitsToFloat(convert4BytesToInt(imageDataSource, sourceIndex + componentIndex * bytesPerComponent));
						} 
					} 
				}
				if (ddsComponents < MAX_NUMBER_OF_COMPONENTS) {
					// held as four floats a pixel, as getPixel reads them: a missing colour is 0.0, a missing alpha 1.0
					destinationIndex = (y * width + x) * MAX_NUMBER_OF_COMPONENTS + 3;
					imageDataFloat[destinationIndex++] = 1.0f;
				}

				sourceIndex += ddsComponents * bytesPerComponent;
			}
		}
	}

	/**
	 * Initializes image data for DXGI textures
	 * 
	 * @param imageDataSource data source
	 */
	private void initializeDXGIImageData(final int[] imageDataSource) {
		if (bytesPerComponent == 2) {
			initializeDXGI2BytesPerComponentImageData(imageDataSource);
		} else {
			initializeDXGI4BytesPerComponentImageData(imageDataSource);
		}

	}

	/**
	 * Initializes image data for L unorm 16 bit
	 * 
	 * @param imageDataSource data source
	 */
	private void initializeLUnorm16Data(final int[] imageDataSource) {
		int destinationIndex = 0;
		int sourceIndex = 0;

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				float componentValue = unormToFloat(imageDataSource[sourceIndex],	imageDataSource[sourceIndex + 1]);

				imageDataFloat[destinationIndex++] = componentValue;
				imageDataFloat[destinationIndex++] = componentValue;
				imageDataFloat[destinationIndex++] = componentValue;
				imageDataFloat[destinationIndex++] = 1.0f;
				
				sourceIndex += ddsComponents * bytesPerComponent;
			}
		}
	}

	/**
	 * Initializes image data for L unorm 8 bit
	 * 
	 * @param imageDataSource data source
	 */
	private void initializeLUnorm8Data(final int[] imageDataSource) {
		int destinationIndex = 0;
		int sourceIndex = 0;

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex];
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex];
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex];
				imageDataInt[destinationIndex++] = 0xff;

				sourceIndex += ddsComponents * bytesPerComponent;
			}
		}
	}

	/**
	 * Initializes image data for Non-DXGI textures
	 * 
	 * @param imageDataSource data source
	 */
	private void initializeNonDXGIImageData(final int[] imageDataSource) {
		if (ddsHeader.isBGRAUnorm8Format()) {
			initializeBGRAUnorm8Data(imageDataSource);
		} else if (ddsHeader.isRGBAUnorm8Format()) {
			initializeRGBAUnorm8Data(imageDataSource);
		} else if (ddsHeader.isBGRUnorm8Format()) {
			initializeBGRUnorm8Data(imageDataSource);
		} else if (ddsHeader.isRGBUnorm8Format()) {
			initializeRGBUnorm8Data(imageDataSource);
		} else if (ddsHeader.isA8L8Format()) {
			initializeALUnorm8Data(imageDataSource);
		} else if (ddsHeader.isL8Format()) {
			initializeLUnorm8Data(imageDataSource);
		} else if (ddsHeader.isBGRXUnorm8Format()) {
			initializeBGRXUnorm8Data(imageDataSource);
		} else if (ddsHeader.isRGBXUnorm8Format()) {
			initializeRGBXUnorm8Data(imageDataSource);
		} else if (ddsHeader.isRGUnorm16Format()) {
			initializeRGUnorm16Data(imageDataSource);
		} else if (ddsHeader.isL16Format()) {
			initializeLUnorm16Data(imageDataSource);
		} else {
			// The image data stays at its allocated zeros.
			Activator.getLogger().warning("Failed while loading DDS texture of unsupported Non-DXGI format.");
		}
	}

	/**
	 * Initializes image data for RGBA unorm 8 bit.
	 * 
	 * @param imageDataSource data source
	 */
	private void initializeRGBAUnorm8Data(final int[] imageDataSource) {
		int destinationIndex = 0;
		int sourceIndex = 0;

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex];
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex + 1];
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex + 2];
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex + 3];

				sourceIndex += ddsComponents * bytesPerComponent;
			}
		}
	}

	/**
	 * Initializes image data for RGB unorm 8 bit.
	 * 
	 * @param imageDataSource data source
	 */
	private void initializeRGBUnorm8Data(final int[] imageDataSource) {
		int destinationIndex = 0;
		int sourceIndex = 0;

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex];
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex + 1];
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex + 2];
				imageDataInt[destinationIndex++] = 0xff;

				sourceIndex += ddsComponents * bytesPerComponent;
			}
		}
	}

	/**
	 * Initializes image data for RGBX unorm 8 bit.
	 * 
	 * @param imageDataSource data source
	 */
	private void initializeRGBXUnorm8Data(final int[] imageDataSource) {
		int destinationIndex = 0;
		int sourceIndex = 0;

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex];
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex + 1];
				imageDataInt[destinationIndex++] = imageDataSource[sourceIndex + 2];
				imageDataInt[destinationIndex++] = 0xff;

				sourceIndex += ddsComponents * bytesPerComponent;
			}
		}
	}

	/**
	 * Initializes image data for RG unorm 16 bit.
	 * 
	 * @param imageDataSource data source
	 */
	private void initializeRGUnorm16Data(final int[] imageDataSource) {
		int destinationIndex = 0;
		int sourceIndex = 0;

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The source pixel holds red in bytes 0 and 1 and green in bytes 2 and 3. Blue is
				// set to 0.0 and alpha to 1.0.
				imageDataFloat[destinationIndex++] = unormToFloat(imageDataSource[sourceIndex], imageDataSource[sourceIndex + 1]);
				imageDataFloat[destinationIndex++] = unormToFloat(imageDataSource[sourceIndex + 2], imageDataSource[sourceIndex + 2 + 1]);
				imageDataFloat[destinationIndex++] = 0.0f;
				imageDataFloat[destinationIndex++] = 1.0f;

				sourceIndex += ddsComponents * bytesPerComponent;
			}
		}
	}

	/**
	 * Converts DDS image int data to byte array.
	 * 
	 * @return byte array
	 */
	private byte[] intArrayToBytes() {
		byte[] bytes = new byte[getSize()];

		int destinationIndex = 0;
		int sourceIndex = 0;
		
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// the file's byte order: blue, green, red, then alpha for four components
				bytes[destinationIndex + 2] = (byte) imageDataInt[sourceIndex++];
				bytes[destinationIndex + 1] = (byte) imageDataInt[sourceIndex++];
				bytes[destinationIndex] = (byte) imageDataInt[sourceIndex++];
				if (ddsComponents == 4) {
					// Source pixels always span four ints, as laid out at load. With three
					// components the alpha slot is read past but not written.
					bytes[destinationIndex + 3] = (byte) imageDataInt[sourceIndex];
				}
				sourceIndex++;
				
				// Example: with 3 components and 1 byte each, pixels start at output bytes 0, 3, 6
				// and so on.
				destinationIndex += ddsComponents * bytesPerComponent;
			}
		}

		return bytes;
	}
	
	/**
	 * Converter method.
	 * 
	 * @param unorm1 first LSB byte
	 * @param unorm2 second MSB byte
	 * @return float value between 0.0f and 1.0f
	 */
	private float unormToFloat(int unorm1, int unorm2) {
		// The second byte is the high byte, so the source is little-endian.
		int unorm = (unorm2 << 8) | unorm1;
		
		// Example: bytes 0xff, 0xff give 65535, which is 1.0. Bytes 0x00, 0x80 give 32768 / 65535,
		// about 0.50001.
		return (unorm / MAX_2_BYTES_FLOAT_VALUE);
	}
}
