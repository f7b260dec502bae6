/*
 * Decodes a texture file made of a 12-byte identifier, an endianness marker and a header of GL
 * type, format and size fields into SWT ImageData, one image per mip level per z slice. The static
 * helpers each open the file, read part of the header and close it again, logging and returning
 * false or null on any read error. Full decoding runs through getImageDataList: readKTXHeader
 * fills the instance fields, support and size checks follow, key/value records are skipped, and
 * each level is decoded by a helper chosen from glType and glFormat. Level dimensions live in
 * fields set by calculateMipmapDimensions, so that call must come before every helper that reads
 * pixels or flips rows.
 */
package com.belbelio.mali.texturecompressiontool.utility;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.texture.DefaultPalette;
import com.belbelio.mali.texturecompressiontool.texture.ImageImportException;
import com.belbelio.mali.texturecompressiontool.texture.ImageImportException.Reason;
import com.belbelio.mali.texturecompressiontool.texture.KTXTextureImage;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.graphics.ImageData;

/**
 * Instance fields hold one file's header and its open stream during a single getImageDataList
 * call; the reader helpers and pixel setters read them rather than taking them as parameters.
 */
public class KTXReader extends BinaryImageReader {
	
	/**
	 * One of the internal formats accepted by isInternalFormatSupported.
	 */
	public static final int ETC1_RGB8_OES = 0x8D64;
	
	// ETC2 / EAC compressed internal formats
	public static final int ETC2_INTERNAL_FORMATS[] = new int[] {0x9270, 0x9271, 0x9272, 0x9273, 0x9274,
	                                                             0x9275, 0x9276, 0x9277, 0x9278, 0x9279};
	
	public static final int GL_UNSIGNED_BYTE = 0x1401;
	public static final int GL_HALF_FLOAT = 0x140B;
	public static final int GL_RGB8 = 0x8051;
	public static final int GL_RGBA8 = 0x8058;
	
	public static final int GL_ALPHA = 0x1906;
	public static final int GL_LUMINANCE = 0x1909;
	public static final int GL_LUMINANCE_ALPHA = 0x190A;
	public static final int GL_RGB = 0x1907;
	public static final int GL_RGBA = 0x1908;
	
	/**
	 * Compared byte for byte with the first 12 bytes of the file; any difference rejects it.
	 */
	private static final byte[] ktx_identifier = {(byte)0xab, (byte)0x4b, (byte)0x54, (byte)0x58, (byte)0x20, (byte)0x31, (byte)0x31, (byte)0xbb, (byte)0x0d, (byte)0x0a, (byte)0x1a, (byte)0x0a};
	
	/**
	 * Used as the number of bytes one channel value takes in half-float data, so a 2x2 RGB level
	 * is 4*3*2 = 24 bytes.
	 */
	private static final int HALF_FLOATS_PER_CHANNEL = 2;
	
	/**
	 * Scale for half floats with a zero exponent: the value is mantissa times 2^-24, so mantissa
	 * 512 gives 2^-15.
	 */
	private static final double MANTISSA_MULTIPLIER = Math.pow(2, -24);

	/**
	 * True only when the identifier matches and the glType word after the endianness marker is 0
	 * or GL_UNSIGNED_BYTE; a missing file gives false at once, and a short file, bad identifier or
	 * unknown marker give false after a logged warning.
	 */
	public static boolean isCompressedFile(Path ktxPath) {
		
		if(!ktxPath.toFile().exists()) return false;
    	FileInputStream fs = null;
		
		try {
			fs = new FileInputStream(ktxPath.toOSString());
			
			byte[] identifier = readBytes(fs, 12);
			
			// Throwing here sends a bad identifier through the same catch and warning as a read
			// error.
			if(!Arrays.equals(identifier, ktx_identifier)) {
				throw new IOException();
			}

			Endianness endianness = readEndianness(fs);
			
			int glType = read4byte(fs, endianness);
			
			//compressed textures have a non-standard type interpretation without the need of specifying a extra format

			return glType == 0 || glType == GL_UNSIGNED_BYTE;
		} catch (IOException e) {
			// We want to catch the file reading exception here
			Activator.getLogger().warning("Cannot load the KTX image: "+ktxPath);
		} finally { 
			// Closing runs on every path, including the return inside the try block; a close
			// failure is only logged.
			try {
				if (fs != null) fs.close();
			} catch (IOException e) {
				Activator.getLogger().warning("Cannot close file: " + ktxPath);
			}
		}
		return false;
    }
	
	/**
	 * True when glType is GL_UNSIGNED_BYTE and glFormat is GL_ALPHA; a missing file or any read
	 * error gives false.
	 */
	public static boolean isETC1UncompressedAlpha(Path ktxPath) {
		if(!ktxPath.toFile().exists()) return false;
    	FileInputStream fs = null;
		
		try {
			fs = new FileInputStream(ktxPath.toOSString());
			
			// The 12 identifier bytes are read and discarded to reach the endianness marker.
			readBytes(fs, 12);
			
			Endianness endianness = readEndianness(fs);
			
			int glType = read4byte(fs, endianness);
			// glTypeSize is skipped so the next word read is glFormat.
			read4byte(fs, endianness);
			
			int glFormat = read4byte(fs, endianness);
			// glInternalFormat is read and discarded.
			read4byte(fs, endianness);
			
			return (glType == GL_UNSIGNED_BYTE && glFormat == GL_ALPHA);
			
		} catch (IOException e) {
			// We want to catch the file reading exception here
			Activator.getLogger().warning("Cannot load the KTX image: "+ktxPath);
		} finally { 
			try {
				if (fs != null) fs.close();
			} catch (IOException e) {
				Activator.getLogger().warning("Cannot close file: " + ktxPath);
			}
		}
		return false;
	}
	
	/**
	 * Returns the header fields up to pixelDepth in file order, or null when the file is missing,
	 * its identifier differs or a read fails; the array, face, mip and key/value counts that
	 * follow are not read.
	 */
	public static KTXHeaderData validateHeaderGetKeyValues(Path ktxPath) {
		if(!ktxPath.toFile().exists()) return null;
    	FileInputStream fs = null;
		
		try {
			fs = new FileInputStream(ktxPath.toOSString());
			
			byte[] identifier = readBytes(fs, 12);
			
			if(!Arrays.equals(identifier, ktx_identifier)) {
				throw new IOException();
			}

			Endianness endianness = readEndianness(fs);
			
			int glType = read4byte(fs, endianness);
			int glTypeSize = read4byte(fs, endianness);
			
			int glFormat = read4byte(fs, endianness);
			int glInternalFormat = read4byte(fs, endianness);
			int glBaseInternalFormat = read4byte(fs, endianness);
			
			int pixelWidth = read4byte(fs, endianness);
			int pixelHeight = read4byte(fs, endianness);
			int pixelDepth = read4byte(fs, endianness);
			
			
			return new KTXHeaderData(glType, glTypeSize, glFormat, glInternalFormat, glBaseInternalFormat, pixelWidth, pixelHeight, pixelDepth);
		} catch (IOException e) {
			// We want to catch the file reading exception here
			Activator.getLogger().warning("Cannot load the KTX image: "+ktxPath);
		} finally { 
			try {
				if (fs != null) fs.close();
			} catch (IOException e) {
				Activator.getLogger().warning("Cannot close file: " + ktxPath);
			}
		}
		return null;
    }

	private Path ktxPath;
	/**
	 * Set from the flip argument of each getImageDataList call; makes both pixel setters write row
	 * mipmapHeight-y-1 instead of y.
	 */
	private boolean shouldImageBeFlipped;
	
	private FileInputStream ktxFileInputStream;
	
	private byte[] identifier;
	
	/**
	 * Chosen from the four-byte marker, then used for every header word, the key/value record
	 * lengths, the level sizes and half-float decoding.
	 */
	private Endianness endianness;
	
	private int glType;
    private int glTypeSize;
    private int  glFormat;
    private int glInternalFormat;
    private int glBaseInternalFormat;
    
    private int pixelWidth;
    private int pixelHeight;
    private int pixelDepth;
    
    private int numberOfArrayElements;
    private int numberOfFaces;
    private int numberOfMipmapLevels;
    
    /**
     * Counts down while key/value records are skipped, so after decoding it no longer holds the
     * header value.
     */
    private int bytesOfKeyValueData;
    
    /**
     * Size of the level being decoded; set by calculateMipmapDimensions and read by
     * getImageByteSize, every pixel reader and both setters.
     */
    private int mipmapWidth;
    private int mipmapHeight;
	
	/**
	 * Builds a reader for one path and decodes it in a single call.
	 */
	public static KTXTextureImage getImageDataList(Path ktxPath, boolean shouldBeFlipped) throws ImageImportException {
		KTXReader reader = new KTXReader(ktxPath);
		return reader.getImageDataList(shouldBeFlipped);
	}
	
	public KTXReader(Path ktxPath) {
		this.ktxPath = ktxPath;
	}
	
	/**
	 * Returns null when the file is missing or an IOException occurs (logged), throws
	 * ImageImportException for unsupported or inconsistent content, and otherwise returns a
	 * KTXTextureImage holding every decoded level.
	 */
	public KTXTextureImage getImageDataList(boolean flip) throws ImageImportException {	
		if(!ktxPath.toFile().exists()) return null;
		
		shouldImageBeFlipped = flip;
		
		ktxFileInputStream = null;
		
		KTXTextureImage resultImage = null;
		
		try {
			ktxFileInputStream = new FileInputStream(ktxPath.toOSString());
			// The header must be read first, since the identifier and support checks use the
			// fields it fills.
			readKTXHeader();
			
			if(!Arrays.equals(identifier, ktx_identifier)) {
				throw new ImageImportException(Reason.INVALID_FORMAT);
			}
			if( !isKTXTextureSupported()) {
				throw new ImageImportException(Reason.UNSUPPORTED_COMPRESSION_FORMAT);
			}
			
			long fileSize = ktxFileInputStream.getChannel().size();
			// The declared key/value length must be non-negative and fit in the bytes left after
			// the header, which bounds the skipping loop below.
			if (bytesOfKeyValueData < 0 || bytesOfKeyValueData > fileSize - ktxFileInputStream.getChannel().position()) {
				throw new ImageImportException(Reason.CORRUPT_FILE);
			}
			
			// Each record is a 4-byte length, that many key and value bytes, then padding; the
			// loop ends when the counter reaches zero, and a length larger than what remains marks
			// the file corrupt.
			while (bytesOfKeyValueData > 0) {
				int keyAndValueByteSize = read4byte(ktxFileInputStream,endianness);
				bytesOfKeyValueData -= 4;
				if (keyAndValueByteSize < 0 || keyAndValueByteSize > bytesOfKeyValueData) {
					throw new ImageImportException(Reason.CORRUPT_FILE);
				}
				readBytes(ktxFileInputStream,keyAndValueByteSize);
				bytesOfKeyValueData -= keyAndValueByteSize;
				// Pads each record to a multiple of four: a 5-byte record gets 3 - (8 % 4) = 3
				// bytes, an 8-byte record gets 3 - (11 % 4) = 0.
				int keyValuePadding = 3 - ((keyAndValueByteSize+3) % 4);
				readBytes(ktxFileInputStream,keyValuePadding);
				bytesOfKeyValueData -= keyValuePadding;
			}
			
			// Reading texture image data
			// A pixelDepth of zero is treated as a 2D image (one z slice)
			int zCnt = Math.max(pixelDepth, 1);	
			
			// numberOfMipmapLevels equals to 0 or 1 if mip map chain is not provided
			int nMipMaps= Math.max(numberOfMipmapLevels, 1);	
			
			// Images are grouped by z index; each list holds that slice's mip map levels in reading order
			
			Map<Integer, List<ImageData>> zIndexToMipMapImages = new HashMap<Integer, List<ImageData>>();
			
			for (int level = 0; level < nMipMaps; level++) {
			    // Calculate the dimensions of the mipmap layers
				calculateMipmapDimensions(level);
				// Read the amount of data in bytes that a layer consists of 
				long imageSize= (long) read4byte(ktxFileInputStream,endianness);
				// Each z slice gets an equal share of the level size; with imageSize 96 and
				// pixelDepth 3 each slice owns 32 bytes, and the check below requires one slice's
				// decoded size to fit in that share.
				long imageSizePerZ = imageSize / (long)zCnt;
				long currentFilePosition = ktxFileInputStream.getChannel().position();
				if (imageSize < 0 || imageSize > fileSize - currentFilePosition
						|| getImageByteSize() > imageSizePerZ) {
					// The level must fit in the file and hold the data of every z slice
					throw new ImageImportException(Reason.CORRUPT_FILE);
				}
				
				// The slices of one level are read back to back from the same stream.
				for (int zIndex = 0; zIndex < zCnt; zIndex++) {
					// A fresh image per slice, sized to the current level.
					ImageData imageData = new ImageData(mipmapWidth, mipmapHeight, HDRImage.STANDARD_DEPTH, DefaultPalette.BGR);
					
					// Type and format both zero select block decoding; otherwise the pair picks an
					// uncompressed reader, and any other combination is rejected as unsupported.
					if (glType == 0 && glFormat == 0) { // compressed formats
						readCompressedImage(imageData);
					} else if (glType == GL_UNSIGNED_BYTE) {
						if (glFormat == GL_ALPHA) {
							readUnsignedByteAlphaImage(imageData, imageSizePerZ);
						} else if (glFormat == GL_LUMINANCE) {
							readUnsignedByteLuminanceImage(imageData, endianness, imageSizePerZ);
						} else if (glFormat == GL_RGBA) {
							// The RGBA and RGB readers are given little-endian order here rather
							// than the header's endianness.
							readUnsignedByteRGBA(imageData, Endianness.LITTLE_ENDIAN, imageSizePerZ);
						} else if (glFormat == GL_RGB) {
							readUnsignedByteRGB(imageData, Endianness.LITTLE_ENDIAN, imageSizePerZ);
						} else throw new ImageImportException(Reason.UNSUPPORTED_COMPRESSION_FORMAT);
					} else if (glType == GL_HALF_FLOAT && (glFormat == GL_RGB || glFormat == GL_RGBA || glFormat == GL_LUMINANCE || glFormat == GL_LUMINANCE_ALPHA)) {
						readHalfFloatData(imageData, glFormat, endianness);
					} else {
						throw new ImageImportException(Reason.UNSUPPORTED_COMPRESSION_FORMAT);
					}
					Integer zIndexObj = Integer.valueOf(zIndex);
					List<ImageData> mipMapImages;
					// Images are keyed by z index, so once all levels are read each list holds
					// that slice's images from level 0 upward.
					if(zIndexToMipMapImages.containsKey(zIndexObj)) {
						mipMapImages = zIndexToMipMapImages.get(zIndexObj);
					} else {
						mipMapImages = new ArrayList<ImageData>();
					}
					
					mipMapImages.add(imageData);
					
					zIndexToMipMapImages.put(zIndexObj, mipMapImages);
				}
				// Check if cursor position changed as expected
				long bytesRead = ktxFileInputStream.getChannel().position() - currentFilePosition;
				// bytesRead covers all slices of this level; exceeding the declared size means the
				// size was too small for the format.
				if (bytesRead > imageSize) {
					// More data was read than the level declares
					throw new ImageImportException(Reason.CORRUPT_FILE);
				}
				// Padding is worked out from the absolute end of the level: starting at position
				// 100 with imageSize 30 the end is 130, which leaves 2, so imageSize becomes 32
				// and the skip below covers the unread rest plus padding.
				long alignment = (imageSize+currentFilePosition) % 4;
				if (alignment != 0) {
					// Mip maps are always 4bytes aligned
					imageSize += (4 - alignment);
				}
				
				long bytesToSkip = imageSize - bytesRead;
				// A short skip means the file ended early and is reported as an I/O error.
				if (ktxFileInputStream.skip(bytesToSkip) != bytesToSkip) {
					throw new ImageImportException(Reason.IO_ERROR);
				}
			}
			
			// numberOfMipmapLevels is passed as stored, so a header value of 0 reaches the image
			// as 0 even though one level was decoded.
			resultImage = new KTXTextureImage(ktxPath, glType, glFormat, glInternalFormat, 
					pixelWidth, pixelHeight, pixelDepth, numberOfMipmapLevels, zIndexToMipMapImages);
		} catch (IOException e) {
			// We want to catch the file reading exception here
			Activator.getLogger().warning("Cannot load the KTX image: "+ktxPath);
		} catch (Exception e) {
			//Pass through the already typed ImageImportExceptions to the caller
			if (e instanceof ImageImportException) {
				// An ImageImportException reaching this catch is rethrown unchanged; any other
				// exception is logged and replaced by GENERIC_ERROR.
				throw (ImageImportException)e;
			} else {
				Activator.getLogger().warning(e.getMessage());
				throw new ImageImportException(Reason.GENERIC_ERROR);
			}
		} finally { 
			try {
				if (ktxFileInputStream != null) ktxFileInputStream.close();
			} catch (IOException e) {
				Activator.getLogger().warning("Cannot close file: " + ktxPath);
			}
		}
		return resultImage;
	}
	
	private void calculateMipmapDimensions(int mipmapLevel) {
		mipmapWidth = getMipmapDimension(pixelWidth, mipmapLevel);
		mipmapHeight = getMipmapDimension(pixelHeight, mipmapLevel);
	}

	/**
	 * Converts a half-float exponent and mantissa to 0-255 with half-up rounding: exponent 14 and
	 * mantissa 0 give 0.5, then 127.5, then 128; exponent 15 and mantissa 512 give 1.5 and 383,
	 * which the caller clamps to 255.
	 */
	private int calculatePixelComponent(int exponent, int mantissa) throws IOException {
		
		// Stays 0 for exponents above 31, which readHalfFloatData produces when the top bit of the
		// 16-bit value is set; a NaN throws IOException, ending the whole load in the logged null
		// result.
		double component = 0.0;
		if (exponent == 0) {
			// zero or denormal
			if (mantissa != 0) {
				component = MANTISSA_MULTIPLIER * mantissa;
			}
		} else if (exponent > 0 && exponent < 31) {
			// normalised
			component = (1 + mantissa/1024.) * Math.pow(2, exponent - 15.0);
		} else if (exponent == 31) {
			// infinity or NaN
			if (mantissa != 0) {
				// NaN
				//TODO report the exception properly
				throw new IOException();
			} else {
				// infinity
				component = 1;
			}
		}
		double scaledComponent = (255.0 * component);
		int componentInt = (int) scaledComponent;
		// Manual half-up rounding: a fraction of exactly 0.5 rounds up.
		if (scaledComponent - componentInt >= 0.5) {
			componentInt += 1;
		}
		
		return componentInt;
	}
	
	/**
	 * Least number of bytes one z slice of the current level needs. Block data takes 8 bytes per
	 * 4x4 block, so a 10x6 level needs 3*2*8 = 48; GL_ALPHA counts one byte per pixel because
	 * getNumberOfComponent gives 0 for it, half-float formats two bytes per channel, and any other
	 * format at least one byte per pixel.
	 */
	private long getImageByteSize() {
		long pixels = (long) mipmapWidth * (long) mipmapHeight;
		if (glType == 0 && glFormat == 0) {
			return ((mipmapWidth + 3L) / 4) * ((mipmapHeight + 3L) / 4) * 8L;
		}
		int components = glFormat == GL_ALPHA ? 1 : getNumberOfComponent(glFormat);
		if (glType == GL_HALF_FLOAT) {
			return pixels * components * HALF_FLOATS_PER_CHANNEL;
		}
		return pixels * Math.max(components, 1);
	}
	
	/**
	 * Halves the base size once per level and rounds down, never below 1: width 100 gives 12 at
	 * level 3 and 1 at level 7.
	 */
	private int getMipmapDimension(int pixelDimension, int mipmapLevel) {
		return (int) Math.max(1, Math.floor(((double)pixelDimension)/Math.pow(2, mipmapLevel)));
	}
	
	/**
	 * Channel counts for the formats the pixel readers expand; any other value, GL_ALPHA included,
	 * gives 0.
	 */
	private int getNumberOfComponent(int glFormat) {
		if (glFormat == GL_LUMINANCE) {
			return 1;
		} else if (glFormat == GL_LUMINANCE_ALPHA) {
			return 2;
		} else if (glFormat == GL_RGB) {
			return 3;
		} else if (glFormat == GL_RGBA) {
			return 4;
		} else return 0;
	}
	
	private boolean isFormatSupported() {
		if (glFormat != 0 && glFormat != GL_ALPHA && glFormat != GL_RGB 
				&& glFormat != GL_RGBA && glFormat != GL_LUMINANCE 
				&& glFormat != GL_LUMINANCE_ALPHA) {
			return false;
		}
		return true;
	}
	
	private boolean isInternalFormatSupported() {
		if (glInternalFormat != ETC1_RGB8_OES && glInternalFormat != GL_ALPHA && glInternalFormat != GL_RGB 
				&& glInternalFormat != GL_RGBA && glInternalFormat != GL_RGB8 
				&& glInternalFormat != GL_RGBA8 && glInternalFormat != GL_LUMINANCE
				&& glInternalFormat != GL_LUMINANCE_ALPHA) {
			return false;
		}
		return true;
	}
	
	/**
	 * Beyond the type and format lists, only single-face, non-array textures with non-negative
	 * depth are accepted.
	 */
	private boolean isKTXTextureSupported() {
		if(isTypeSupported() && isFormatSupported() && isInternalFormatSupported() &&
				pixelDepth >= 0 && numberOfArrayElements == 0 && numberOfFaces == 1) {
			return true;
		}
		return false;
	}
	
	private boolean isTypeSupported() {
		if( glType != 0 && glType != GL_UNSIGNED_BYTE && glType != GL_HALF_FLOAT) {
			return false;
		}
		return true;
	}
	
	/**
	 * Walks the level in 4x4 blocks, rounding partial blocks up, so a 10x6 level reads 3x2 blocks;
	 * each block is two big-endian 32-bit words passed with its top-left pixel position to
	 * decompressBlockDiffFlip.
	 */
	private void readCompressedImage(ImageData imageData) throws IOException {
		for(int y = 0; y < (this.mipmapHeight+3)/4; y++) {
			for(int x = 0; x < (this.mipmapWidth+3)/4; x++) {
				int block_part1 = read_big_endian_4byte_word(ktxFileInputStream);
				int block_part2 = read_big_endian_4byte_word(ktxFileInputStream);
				decompressBlockDiffFlip(imageData, block_part1, block_part2, this.mipmapWidth, this.mipmapHeight,
						4*x, 4*y);
			}
		}
	}
	
	/**
	 * Reads the whole slice in one call, then builds each channel's 16-bit value in the header's
	 * byte order and splits it at bit 10 into exponent and mantissa.
	 */
	private void readHalfFloatData(ImageData imageData, int glFormat, Endianness endianness) throws IOException {
		int components_number = getNumberOfComponent(glFormat);
		int[] pixel_components = new int[components_number];
		int imageContentsBytes = this.mipmapHeight * this.mipmapWidth * components_number * HALF_FLOATS_PER_CHANNEL;
		byte[] encoded_components = new byte[imageContentsBytes];
		// One read call must return the full buffer; a short read fails the load.
		if (ktxFileInputStream.read(encoded_components) != encoded_components.length) throw new IOException("Could not read KTX data");
		int encoded_components_index = 0;
		for (int y = 0; y < this.mipmapHeight; y++) {
			for (int x = 0; x < this.mipmapWidth; x++) {
				for (int i = 0; i < components_number; i++) {
					int byte_1 = encoded_components[encoded_components_index];
					int byte_2 = encoded_components[encoded_components_index + 1];
					
					// Java bytes are signed, so negatives are shifted back into 0..255 before
					// being combined.
					if (byte_1 < 0) byte_1 += 256;
					if (byte_2 < 0) byte_2 += 256;
					int encoded_pixel = 0;
					if (endianness == Endianness.LITTLE_ENDIAN) {
						encoded_pixel = byte_1;
						encoded_pixel |= byte_2 << 8;
					} else {
						encoded_pixel = byte_2;
						encoded_pixel |= byte_1 << 8;
					}
					
					int exponent = encoded_pixel >> 10;
					int mantissa = encoded_pixel & 0x3ff;
					pixel_components[i] = Math.max(0,Math.min(255,calculatePixelComponent(exponent, mantissa)));
					encoded_components_index += HALF_FLOATS_PER_CHANNEL;
				}
				int pixel = 0;

				if (glFormat == GL_RGB || glFormat == GL_RGBA) {
					// The first channel lands in the low byte, the second in the middle and the
					// third in the high byte; luminance copies its one value into all three.
					pixel = pixel_components[0] | (pixel_components[1] << 8) | (pixel_components[2] << 16);
				} else if (glFormat == GL_LUMINANCE || glFormat == GL_LUMINANCE_ALPHA) {
					pixel = pixel_components[0] | (pixel_components[0] << 8) | (pixel_components[0] << 16);
				}
				setImageDataPixel(x, y, pixel, imageData);
				// Alpha comes from the last channel: the fourth for RGBA, the second for
				// luminance-alpha.
				if (glFormat == GL_RGBA) setImageDataAlphaPixel(x, y, imageData, pixel_components[3]);
				else if (glFormat == GL_LUMINANCE_ALPHA) setImageDataAlphaPixel(x, y, imageData, pixel_components[1]);
			}
		}
	}

	/**
	 * Reads the fixed header in file order, the identifier, the endianness marker, then twelve
	 * 32-bit words through bytesOfKeyValueData, leaving the stream at the start of the key/value
	 * data.
	 */
	private void readKTXHeader() throws IOException {
		identifier = readBytes(ktxFileInputStream,12);
		
		endianness = readEndianness(ktxFileInputStream);
		glType = read4byte(ktxFileInputStream,endianness);
		glTypeSize = read4byte(ktxFileInputStream,endianness);
		glFormat = read4byte(ktxFileInputStream,endianness);
		glInternalFormat = read4byte(ktxFileInputStream,endianness);
		glBaseInternalFormat = read4byte(ktxFileInputStream,endianness);
		
		pixelWidth = read4byte(ktxFileInputStream,endianness);
		pixelHeight = read4byte(ktxFileInputStream,endianness);
		pixelDepth = read4byte(ktxFileInputStream,endianness);
		
		numberOfArrayElements = read4byte(ktxFileInputStream,endianness);
		numberOfFaces = read4byte(ktxFileInputStream,endianness);
		numberOfMipmapLevels = read4byte(ktxFileInputStream,endianness);
		
		bytesOfKeyValueData = read4byte(ktxFileInputStream,endianness);
	}
	
	/**
	 * Each row reads one byte per pixel and skips the rest of its stride; the byte fills the three
	 * low bytes of the pixel, so 0x40 becomes 0x404040, and no alpha is set.
	 */
	private void readUnsignedByteAlphaImage(ImageData imageData, long imageSize) throws IOException, ImageImportException {
		if (imageSize < 1 * this.mipmapWidth * this.mipmapHeight) {
			throw new ImageImportException(Reason.CORRUPT_FILE);
		}
		// Rows are taken as evenly spaced across the slice: 32 bytes over 2 rows gives stride 16,
		// and a 5-pixel row then skips 11 bytes.
		long lineStride = imageSize/this.mipmapHeight;
		long skipPerLine = lineStride - 1*this.mipmapWidth;
		if (skipPerLine < 0) {
			throw new ImageImportException(Reason.CORRUPT_FILE);
		}
		
		for (int y = 0; y < this.mipmapHeight; y++) {
			for (int x = 0; x < this.mipmapWidth; x++) {
				byte alpha = readBytes(ktxFileInputStream, 1)[0];
				byte[] bs = {0x00, alpha, alpha, alpha};
				int pixel = ByteBuffer.wrap(bs).getInt();
				setImageDataPixel(x, y, pixel, imageData);
			}
			if (ktxFileInputStream.skip(skipPerLine) != skipPerLine) {
				throw new ImageImportException(Reason.IO_ERROR);
			}
		}
	}
	
	private void readUnsignedByteLuminanceImage(ImageData imageData, Endianness endianness, long imageSize) throws IOException, ImageImportException {
		if (imageSize < 1 * this.mipmapWidth * this.mipmapHeight) {
			throw new ImageImportException(Reason.CORRUPT_FILE);
		}
		long lineStride = imageSize/this.mipmapHeight;
		long skipPerLine = lineStride - 1*this.mipmapWidth;
		if (skipPerLine < 0) {
			throw new ImageImportException(Reason.CORRUPT_FILE);
		}
		for (int y = 0; y < this.mipmapHeight; y++) {
			for (int x = 0; x < this.mipmapWidth; x++) {
				// Multiplying by 0x10101 copies the byte into all three colour bytes, so 0x80
				// gives 0x808080.
				int pixel = read1byte(ktxFileInputStream) & 0xff;
				int rgb = pixel * 0x10101;
				setImageDataPixel(x, y, rgb, imageData);
			}
			if (ktxFileInputStream.skip(skipPerLine) != skipPerLine) {
				throw new ImageImportException(Reason.IO_ERROR);
			}
		}
	}
	
	/**
	 * Same stride rule as the other byte readers at 3 bytes per pixel; each value from read3byte
	 * goes straight to setPixel.
	 */
	private void readUnsignedByteRGB(ImageData imageData, Endianness endianness, long imageSize) throws IOException, ImageImportException {
		if (imageSize < 3 * this.mipmapWidth * this.mipmapHeight) {
			throw new ImageImportException(Reason.CORRUPT_FILE);
		}
		long lineStride = imageSize/this.mipmapHeight;
		long skipPerLine = lineStride - 3*this.mipmapWidth;
		if (skipPerLine < 0) {
			throw new ImageImportException(Reason.CORRUPT_FILE);
		}
		for (int y = 0; y < this.mipmapHeight; y++) {
			for (int x = 0; x < this.mipmapWidth; x++) {
				int pixel = read3byte(ktxFileInputStream, endianness);
				setImageDataPixel(x, y, pixel, imageData);
			}
			if (ktxFileInputStream.skip(skipPerLine) != skipPerLine) {
				throw new ImageImportException(Reason.IO_ERROR);
			}
		}
	}
	
	/**
	 * Four bytes per pixel; the top byte of the word, read in the given order, becomes the alpha,
	 * and the whole word goes to setPixel.
	 */
	private void readUnsignedByteRGBA(ImageData imageData, Endianness endianness, long imageSize) throws IOException, ImageImportException {
		if (imageSize < 4 * this.mipmapWidth * this.mipmapHeight) {
			throw new ImageImportException(Reason.CORRUPT_FILE);
		}
		long lineStride = imageSize/this.mipmapHeight;
		long skipPerLine = lineStride - 4*this.mipmapWidth;
		if (skipPerLine < 0) {
			throw new ImageImportException(Reason.CORRUPT_FILE);
		}
		for (int y = 0; y < this.mipmapHeight; y++) {
			for (int x = 0; x < this.mipmapWidth; x++) {
				int pixel = read4byte(ktxFileInputStream, endianness);
				setImageDataPixel(x, y, pixel, imageData);
				setImageDataAlphaPixel(x, y, imageData, (pixel >>> 24) & 0xFF);
			}
			if (ktxFileInputStream.skip(skipPerLine) != skipPerLine) {
				throw new ImageImportException(Reason.IO_ERROR);
			}
		}
	}
	
	/**
	 * Writes alpha to the same row the pixel setter uses, so flipping keeps colour and alpha
	 * aligned.
	 */
	private void setImageDataAlphaPixel(int x, int y, ImageData imageData, int alphaChannelValue) {
		if(shouldImageBeFlipped) {
			imageData.setAlpha(x, this.mipmapHeight-y-1, alphaChannelValue);
		} else {
			imageData.setAlpha(x, y, alphaChannelValue);
		}
	}
	
	/**
	 * With flipping on, row y goes to mipmapHeight-y-1, so in a 4-row level row 0 lands on row 3.
	 */
	private void setImageDataPixel(int x, int y, int pixelData,
			ImageData imageData) {
		if(shouldImageBeFlipped) {
			imageData.setPixel(x, this.mipmapHeight-y-1, pixelData);
		} else {
			imageData.setPixel(x, y, pixelData);
		}
	}

	/**
	 * Reads one byte at a time and throws EOFException if the stream ends before nBytes.
	 */
	private static byte[] readBytes(FileInputStream fs, int nBytes) throws IOException {
		byte[] b = new byte[nBytes];
		int i, value;
		for (i = 0; i < nBytes; i++) {
			value = fs.read();
			if (value == -1) {
				throw new EOFException("Unexpected end of file.");
			} 
			b[i] = (byte)value;
		}
		return b;
	}
	
	/**
	 * Bytes 1,2,3,4 in that order select little-endian and the reverse selects big-endian;
	 * anything else ends the read with an IOException naming the bytes found.
	 */
	private static Endianness readEndianness(FileInputStream fs) throws IOException {
		byte[] endianness = readBytes(fs, 4);
		if (Arrays.equals(endianness, new byte[]{0x01, 0x02, 0x03, 0x04})) {
			return Endianness.LITTLE_ENDIAN;
		} else if (Arrays.equals(endianness, new byte[]{0x04, 0x03, 0x02, 0x01})) {
			return Endianness.BIG_ENDIAN;
		} else {
			throw new IOException("Endianness not recognised: " + Arrays.toString(endianness));
		}
	}
}
