package com.belbelio.mali.texturecompressiontool.view;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compressionSettings.AlphaHandling;
import com.belbelio.mali.texturecompressiontool.texture.CompressedTexture;
import com.belbelio.mali.texturecompressiontool.texture.IComparableImage;
import com.belbelio.mali.texturecompressiontool.texture.ImageEntry;
import com.belbelio.mali.texturecompressiontool.texture.ImageEntryFile;
import com.belbelio.mali.texturecompressiontool.texture.Mipmap;
import com.belbelio.mali.texturecompressiontool.texture.TextureImageSlice;
import com.belbelio.mali.texturecompressiontool.texture.UncompressedDDSMipmap;
import com.belbelio.mali.texturecompressiontool.texture.UncompressedMipmap;
import com.belbelio.mali.texturecompressiontool.texture.UncompressedRGBEMipmap;
import com.belbelio.mali.texturecompressiontool.utility.DDSImage;
import com.belbelio.mali.texturecompressiontool.utility.HDRImage;
import com.belbelio.mali.texturecompressiontool.utility.IconRegistry;
import com.belbelio.mali.texturecompressiontool.utility.RGBEImage;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * TextureViewUtil handles various texture requests
 * 
 */
public class TextureViewUtil {
	// Current status of the image view
	private static ImageViewStatus imageViewStatus;

	/**
	 * Calculate and return the difference of the original and compressed image
	 * 
	 * @param display
	 * @param originalImage
	 * @param compressedImage
	 * @param brightnessSetting
	 * @return HDRImage
	 * @throws OutOfMemoryError
	 */
	static public HDRImage getDifferenceHDRImage(Display display,
			HDRImage originalImage, HDRImage compressedImage,
			int brightnessSetting) throws OutOfMemoryError {
		// can be lengthy operation
		Cursor busyCursor;
		// getShells()[0] requires the display to have at least one shell.
		busyCursor = new Cursor(display, SWT.CURSOR_WAIT);
		display.getShells()[0].setCursor(busyCursor);

		boolean imageSizeChanged = false;
		int w = originalImage.getWidth();
		int h = originalImage.getHeight();
		int newW = w, newH = h;

		// This is sized to the original dimensions, but only the overlapping newW x newH region is
		// written below. A larger original leaves the rest of this image as created.
		HDRImage imageDiff = new RGBEImage(w, h,
				null, 0.0f); 

		if (w > compressedImage.getWidth()) {
			newW = compressedImage.getWidth();
			imageSizeChanged = true;
		}
		if (h > compressedImage.getHeight()) {
			newH = compressedImage.getHeight();
			imageSizeChanged = true;
		}

		float originalImageExposure = originalImage.getAdjustedExposure();
		float compressedImageExposure = compressedImage.getAdjustedExposure();

		// Shrinking the original makes pixel (x, y) refer to the same place in both images. Any
		// original that is not a DDSImage must be an RGBEImage, or the cast fails.
		if (imageSizeChanged) {
			// Resize the original image
			if(originalImage instanceof DDSImage) {
				UncompressedDDSMipmap resizedUncompressedMipmap = new UncompressedDDSMipmap((DDSImage)originalImage, newW, newH, false);
				originalImage = resizedUncompressedMipmap.getDDSImage();
			} else {
				UncompressedRGBEMipmap resizedUncompressedMipmap = new UncompressedRGBEMipmap((RGBEImage)originalImage, newW, newH);
				originalImage = resizedUncompressedMipmap.getRGBEImage();
			}
			
		}

		// Both exposures are zeroed so the difference does not depend on how each image is
		// currently viewed. The saved values are put back after the loop.
		originalImage.setAdjustedExposure(0.0f);
		compressedImage.setAdjustedExposure(0.0f);

		for (int x = 0; x < newW; x++) {
			for (int y = 0; y < newH; y++) {
				float[] original_pixelRGB = originalImage.getPixel(x, y);
				float[] compared_pixelRGB = compressedImage.getPixel(x, y);
				float[] pixelValue = new float[3];

				for (int i = 0; i < 3; i++) {
					// Equal pixels give 0.5 grey. For example, 0.5 + (0.8 - 0.6) * 4 = 1.3 is kept
					// because only negatives are clamped, while 0.5 + (0.2 - 0.5) * 2 = -0.1
					// becomes 0.
					pixelValue[i] = 0.5f + (original_pixelRGB[i] - compared_pixelRGB[i])
							* brightnessSetting;
					if(pixelValue[i] < 0.0f) pixelValue[i] = 0.0f;
				}
				
				imageDiff.setPixel(x, y, pixelValue);
			}
		}
		originalImage.setAdjustedExposure(originalImageExposure);
		compressedImage.setAdjustedExposure(compressedImageExposure);
		
		display.getShells()[0].setCursor(null); // return cursor
		busyCursor.dispose(); // dispose otherwise it will cause resource leak
		
		return imageDiff;
	}

	/**
	 * Calculate the difference of the original and processed image
	 * 
	 * @param display
	 * @param originalImage
	 * @param compressedImage
	 * @param brightnessSetting
	 * @return Image
	 * @throws OutOfMemoryError
	 */
	static public Image getDifferenceImage(Display display,
			Image originalImage, Image compressedImage, int brightnessSetting) throws OutOfMemoryError {

		// can be lengthy operation
		Cursor busyCursor;
		busyCursor = new Cursor(display, SWT.CURSOR_WAIT);
		display.getShells()[0].setCursor(busyCursor);

		ImageData original_data = originalImage.getImageData();
		ImageData compared_data = compressedImage.getImageData();
		PaletteData compared_palette = compared_data.palette;
		boolean imageSizeChanged = false;
		int w = originalImage.getBounds().width;
		int h = originalImage.getBounds().height;
		int newW = w, newH = h;

		if (w > compressedImage.getBounds().width) {
			newW = compressedImage.getBounds().width;
			imageSizeChanged = true;
		}
		if (h > compressedImage.getBounds().height) {
			newH = compressedImage.getBounds().height;
			imageSizeChanged = true;
		}

		if (imageSizeChanged) {
			original_data = resizeOriginalForDifference(original_data, newW, newH);
		}

		// The palette is read only after the optional resize so that it matches the data the
		// pixels are actually read from, which the resize may have replaced.
		PaletteData original_palette = original_data.palette;
		// Red sits in the low byte and blue in the high byte, matching the packing of
		// difference_value below; changing only one of the two swaps channels.
		PaletteData difference_palette = new PaletteData(0x000000FF, 0x0000FF00,
				0x00FF0000);
		// This is sized from the possibly resized original, so it covers exactly the region the
		// loop fills.
		ImageData difference_data = new ImageData(original_data.width,
				original_data.height, 32, difference_palette);
		RGB original_RGB = null;
		RGB compared_RGB = null;

		for (int x = 0; x < newW; x++) {
			for (int y = 0; y < newH; y++) {

				// Any failure reading either pixel, such as a coordinate outside the compressed
				// data, restores the cursor, reports the mismatch and returns the registered
				// file-not-found icon instead of a difference image.
				try {
					original_RGB = original_palette.getRGB(original_data
							.getPixel(x, y));
					compared_RGB = compared_palette.getRGB(compared_data
							.getPixel(x, y));
				} catch (Exception e) {
					display.getShells()[0].setCursor(null); // return cursor
					busyCursor.dispose();
					Activator.createMessageDialog(MessageDialog.ERROR, TextureViewNLS.cannot_compare_images, TextureViewNLS.images_not_same_size);
					Activator.getLogger().warning(TextureViewNLS.cannot_compare_images + ", " + TextureViewNLS.images_not_same_size + ": " + e.getMessage());
					return Activator.getImageFromRegister(display,
							IconRegistry.FILE_NOT_FOUND_64.getIconPath());
				}

				// Equal pixels give mid-grey 128. For example, 128 + (200 - 180) * 3 = 188.
				// Results are clamped to 0..255 so each fits one byte of the packed value.
				int difference_red = 128
						+ ((original_RGB.red - compared_RGB.red) * brightnessSetting);
				if (difference_red > 255) {
					difference_red = 255;
				} else if (difference_red < 0) {
					difference_red = 0;
				}

				int difference_green = 128
						+ ((original_RGB.green - compared_RGB.green) * brightnessSetting);
				if (difference_green > 255) {
					difference_green = 255;
				} else if (difference_green < 0) {
					difference_green = 0;
				}

				int difference_blue = 128
						+ ((original_RGB.blue - compared_RGB.blue) * brightnessSetting);
				if (difference_blue > 255) {
					difference_blue = 255;
				} else if (difference_blue < 0) {
					difference_blue = 0;
				}

				int difference_value = difference_red
						| (difference_green << 8) | (difference_blue << 16);
				difference_data.setPixel(x, y, difference_value);
			}
		}
		display.getShells()[0].setCursor(null); // return cursor
		busyCursor.dispose(); // dispose otherwise it will cause resource leak
		return new Image(display, difference_data);
	}

	/**
	 * Return the current image view status
	 * @return imageViewStatus 
	 */
	public static ImageViewStatus getImageViewStatus() {
		return imageViewStatus;
	}

	/**
	 * Gets max mip map level
	 * @param baseImage
	 * @return Maximum mip map level of a given image
	 */
	public static int getMaxMipMapLevel(Image baseImage) {
		Rectangle originalImageBounds = baseImage.getBounds();
		int i = 2;
		int baseWidth = originalImageBounds.width;
		int baseHeight = originalImageBounds.height;
		int mipmapWidth = originalImageBounds.width;
		int mipmapHeight = originalImageBounds.height;
		int level = 0;

		// Counts halvings while either dimension is still at least 1, giving floor(log2(max(width,
		// height))). For example, 256x64 yields 8, 300x10 yields 8 and 1x1 yields 0.
		while (baseWidth / i >= 1 || baseHeight / i >= 1) {
			mipmapWidth = baseWidth / i;
			if (mipmapWidth == 0) {
				mipmapWidth = 1;
			}
			mipmapHeight = baseHeight / i;
			if (mipmapHeight == 0) {
				mipmapHeight = 1;
			}

			i = i * 2;
			level++;
		}
		return level;
	}

	/**
	 * Gets uncompressed mip map level or create one if doesn't exists
	 * 
	 * @param display
	 * @param originalImage
	 * @param mipmapLevel
	 * @return Image
	 */
	static public Image getMipmapScaledImage(Display display,
			IComparableImage originalImage, int mipmapLevel) {
		TextureImageSlice imageSlice = null;
		ImageData uncompressedImageData = null;
		// Only these three types resolve to a slice; any other image is scaled on every call
		// without caching.
		if (originalImage instanceof TextureImageSlice) {
			imageSlice = (TextureImageSlice) originalImage;
		} else if (originalImage instanceof Mipmap) {
			imageSlice = ((Mipmap) originalImage).getParentTextureImageSlice();
		} else if (originalImage instanceof CompressedTexture) {
			imageSlice = ((CompressedTexture) originalImage)
					.getParentTextureImageSlice();
		}
		
		// check here for cached image data
		if (imageSlice != null && imageSlice.hasCachedUncompressedMipmap(mipmapLevel)) {
			uncompressedImageData = imageSlice.getCachedUncompressedMipmap(mipmapLevel);							
		}
		
		if(uncompressedImageData == null) {	
			ImageData originalImageData = originalImage.getImageForCanvas(display).getImageData();			
			UncompressedMipmap uncompressedMipmap = new UncompressedMipmap(
					originalImageData, mipmapLevel);
			uncompressedImageData = uncompressedMipmap.getImageData();
		}
		
		
		// The result is stored under its level even when it came from the cache.
		if (imageSlice != null) {
			imageSlice.setCachedUncompressedMipmap(mipmapLevel, uncompressedImageData);
		}
		// A new Image is created on every call, so the caller must dispose the one it receives.
		return new Image(display, uncompressedImageData);
	}

	/**
	 * Creates the given mip map level of the image data
	 * 
	 * @param display
	 * @param originalImageData
	 * @param mipmapLevel
	 * @return Image
	 */
	static public Image getMipmapScaledImage(Display display,
			ImageData originalImageData, int mipmapLevel) {
		UncompressedMipmap uncompressedMipmap = new UncompressedMipmap(
				originalImageData, mipmapLevel);
		return new Image(display, uncompressedMipmap.getImageData());
	}

	/**
	 * Get image resolution in brackets [e.g. "(256x256)"]
	 * @param width
	 * @param height
	 * @return formatted string
	 */
	static public String getResolutionInBrackets(Display display, int width,
			int height) {
		return String.format("(%dx%d)", width, height);//$NON-NLS-1$
	}

	/**
	 * Enables viewing of images with alpha channel.<br>
	 * Function gets alpha value depending on the method of its storing.
	 * Can take alpha value from third external image or from alpha<br>
	 * atlas into the original recompressed image. Note that recompressed is
	 * always artificial image and it has no alpha channel
	 * 
	 * @param display
	 * @param compressedTextureColorInfo
	 * @param compressedTextureAlphaInfo
	 * @param alphaHandling
	 * @return Image with correct RGB and Alpha
	 */
	static public Image handleAlphaChannel(Display display,
			CompressedTexture compressedTextureColorInfo,
			CompressedTexture compressedTextureAlphaInfo,
			AlphaHandling alphaHandling) {

		// Take compressed RGB image and set its own transparency depending on
		// alphaHandling
		ImageEntry compressedImageColorEntry = compressedTextureColorInfo
				.getImageEntry();
		ImageEntry compressedImageAlphaEntry = (compressedTextureAlphaInfo != null) ? compressedTextureAlphaInfo
				.getImageEntry() : null;
		Image compressedImageColor = compressedImageColorEntry
				.getImageForCanvas(display);
		String compressedImageAlphaString = null;

		// If the compressed alpha image is uncompressed Portable Gray Map file
		// take its path so it can be read directly
		if (compressedImageAlphaEntry instanceof ImageEntryFile) {
			compressedImageAlphaString = compressedImageAlphaEntry
					.getFilePath().toOSString();
		}
		Rectangle bounds = compressedImageColor.getBounds();
		int imageColorWidth = bounds.width;
		// In an atlas the colour fills the top half and the alpha the bottom half, so only half
		// the height is shown, never less than one row. For example, a 128x256 atlas gives a
		// 128x128 image.
		int imageColorHeight = (alphaHandling == AlphaHandling.ALPHA_ATLAS) ? Math
				.max(1, bounds.height / 2) : bounds.height; // either take whole image
															// or only top
															// one
		byte[] compressedImageAlphaValues = null;

		switch (alphaHandling) {

		// Generate alpha values from the alpha atlas
		case ALPHA_ATLAS: {
			compressedImageAlphaValues = getAlphaFromAtlas(compressedImageColor
					.getImageData(), bounds);
		}
			break;

		// Generate alpha values from compressed texture
		case ALPHA_COMPRESSED_IMAGE: {
			// Without an alpha texture the values stay null and the merged image gets no per-pixel
			// alpha.
			if (compressedTextureAlphaInfo != null) {
				// Alpha is read over the colour image's bounds, so the alpha image must be at
				// least that large.
				compressedImageAlphaValues = getAlphaFromImageData(
						compressedTextureAlphaInfo
								.getImageForCanvas(display).getImageData(),
						bounds);

			}
		}
			break;

		// Generate alpha values from uncompressed texture
		case ALPHA_UNCOMPRESSED_IMAGE: {
			if (compressedImageAlphaEntry instanceof ImageEntryFile) {
				compressedImageAlphaValues = getAlphaFromPGM(
						compressedImageAlphaString, bounds);
			} else {
				if (compressedTextureAlphaInfo != null) {
					compressedImageAlphaValues = getAlphaFromImageData(
							compressedTextureAlphaInfo
									.getImageForCanvas(display).getImageData(),
							bounds);

				}
			}
		}
			break;

		// No alpha handling mode is selected thus return the current RGB image
		default:
			// Returns the entry's own image rather than a new one, unlike the other branches.
			return compressedImageColor;
		}

		// Combine merges RGB and the global alpha values into one for
		// correct transparency view
		ImageData mergedEmptyData = mergeAlphaChannel(compressedImageColor
					.getImageData(), compressedImageAlphaValues, imageColorWidth,
					imageColorHeight);	
		
		return new Image(display, mergedEmptyData);
	}
	
	/**
	 * Merges RGB data and gray scale alpha channel data
	 * @param colorImageData RGB image data
	 * @param compressedImageAlphaValues grayscale
	 * @param w width
	 * @param h height
	 * @return image data with global transparency
	 */
	static public ImageData mergeAlphaChannel(ImageData colorImageData, byte[] compressedImageAlphaValues, int w, int h) {
		// Pixel values are copied unchanged, which is valid only because the same palette is
		// reused. Only the top h rows are copied, which for an atlas is the colour half.
		ImageData mergedEmptyData = new ImageData(w, h, 32,
				colorImageData.palette);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {	
				int rgbValue = colorImageData.getPixel(x, y);			
				mergedEmptyData.setPixel(x, y, rgbValue);
			}
		}			
		// alphaData must hold w*h bytes in row-major order, one per pixel. Each alpha source above
		// allocates width times the same height that is passed here.
		mergedEmptyData.alphaData = compressedImageAlphaValues;
		
		return mergedEmptyData;
	}

	/**
	 * Set image view status
	 * @param imageViewStatus
	 */
	public static void setImageViewStatus(ImageViewStatus imageViewStatus) {
		TextureViewUtil.imageViewStatus = imageViewStatus;
	}

	/**
	 * get Alpha from alpha atlas
	 * @param colorMap
	 * @param bounds
	 * @return alpha values as byte array
	 */
	private static byte[] getAlphaFromAtlas(ImageData colorMap, Rectangle bounds) {
		int w = bounds.width;
		int h = (bounds.height / 2); // only bottom half is alpha
		int hOriginal = (bounds.height / 2); // start row of the alpha half
		// A one-row image has hOriginal 0 and h 1, so its single row serves as both colour and
		// alpha. For an odd height such as 129, rows 64 to 127 are read and the last row is
		// ignored.
		h = (h == 0) ? 1 : h;
		byte[] alpha = new byte[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {

				// Only bottom part of the image has correct Alpha
				int pixel = colorMap.getPixel(x, y + hOriginal);

				// The lowest 8 bits of the pixel value are used as alpha
				alpha[y * w + x] = (byte) pixel;
			}
		}
		return alpha;
	}

	/**
	 * get Alpha from image data
	 * @param alphaImageData
	 * @param bounds
	 * @return alpha values as byte array
	 */
	private static byte[] getAlphaFromImageData(ImageData alphaImageData,
			Rectangle bounds) {
		int w = bounds.width;
		int h = bounds.height;
		byte[] alpha = new byte[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {

				// Alpha is taken from bits 8-15 of the pixel value
				int pixel = alphaImageData.getPixel(x, y);
				int g = (pixel >> 8);
				alpha[y * w + x] = (byte) g;
			}
		}
		return alpha;
	}

	/**
	 * get Alpha from an uncompressed PGM file
	 * @param compressedImageAlphaString
	 * @param bounds
	 * @return alpha values as byte array
	 */
	private static byte[] getAlphaFromPGM(String compressedImageAlphaString,
			Rectangle bounds) {
		int w = bounds.width;
		int h = bounds.height;
		FileInputStream fs = null;
		byte[] alpha = new byte[w * h];
		try {
			fs = new FileInputStream(compressedImageAlphaString);
			// skip header which is ("P5 " + Width + " " + Height + "\n255\n")
			int skip = 4; // skipping four whitespace-terminated header fields
			while (skip != 0) {
				while (true) {
					int readByte = fs.read();
					if (readByte == -1) {
						throw new EOFException("Unexpected end of file");
					}
					byte b = (byte) readByte;
					// search for end of header field
					if (b == '\r' || b == ' ' || b == '\t' || b == '\n') {
						break;
					}
				}
				skip--;
			}
			// The file's own width and height are never parsed. Exactly bounds.width x
			// bounds.height one-byte samples are read in row-major order, so the PGM must match
			// the colour image and use a maxval below 256.
			for (int i = 0; i < h; ++i) {
				for (int j = 0; j < w; ++j) {
					int readByte = fs.read();
					if (readByte == -1) {
						throw new EOFException("Unexpected end of file");
					}
					byte b = (byte) readByte;
					alpha[i * w + j] = b;
				}
			}
		} catch (Exception e) {
			Activator.getLogger().warning("Cannot load the PGM image: "
					+ compressedImageAlphaString);
			// Any open or read failure yields null, which leaves the merged image without
			// per-pixel alpha.
			return null;
		} finally {
			try {
				if (fs != null)
					fs.close();
			} catch (IOException e) {
				Activator.getLogger().warning("cannot close file: " + compressedImageAlphaString);
			}
		}
		return alpha;
	}

	/**
	 * Resize original image for difference calculation
	 * @param original
	 * @param newW
	 * @param newH
	 * @return resized image data
	 */
	private static ImageData resizeOriginalForDifference(
			ImageData original, int newW, int newH) {		
		UncompressedMipmap uncompressedMipmap = new UncompressedMipmap(original, newW, newH);
		return uncompressedMipmap.getImageData();
	}
}
