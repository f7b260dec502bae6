package com.belbelio.mali.texturecompressiontool.texture;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compression.CompressorExceptions;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressorType;
import com.belbelio.mali.texturecompressiontool.utility.DDSImage;
import com.belbelio.mali.texturecompressiontool.utility.DDSReader;
import com.belbelio.mali.texturecompressiontool.utility.HDRImage;
import com.belbelio.mali.texturecompressiontool.utility.IconRegistry;
import com.belbelio.mali.texturecompressiontool.utility.SupportedASTCImageFormats;

import java.io.IOException;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * An image of the tool, either read from a file on disk ({@link ImageEntryFile})
 * or held in memory ({@link ImageEntryData}). It gives the image painted in the
 * canvas, its icon and the facts shown about it.
 */
public abstract class ImageEntry {

	/**
	 * The compressor that produced this image, null if the image was not
	 * produced by a compressor
	 */
	CompressorType compressorType;

	/** Path of the file this image comes from */
	protected final Path filePath;

	/** Cached icon of the image */
	private Image imageIcon;

	/** The image painted in the canvas, once loaded */
	protected Image image;

	protected ImageEntry(Path filePath, CompressorType compressorType) {
		this.filePath = filePath;
		this.compressorType = compressorType;
	}

	/**
	 * Releases the SWT resources held by this entry
	 */
	public void dispose() {
		if (imageIcon != null && !imageIcon.isDisposed()) {
			imageIcon.dispose();
		}
		if (image != null && !image.isDisposed()) {
			image.dispose();
		}
	}

	/**
	 * Get the file name and the file size
	 */
	public String formattedImageInfo() {
		return String.format("%s %s", filePath.lastSegment(), Activator.getFileSize(filePath.toFile())); //$NON-NLS-1$
	}

	public Path getFilePath() {
		return filePath;
	}

	/**
	 * Reads the HDR data of this image from its file, when the file is a DDS
	 * image (the format HDR images are decompressed to).
	 * 
	 * @param parentTexturePathExtension
	 *            The extension of the texture this image was made from: the
	 *            data is flipped unless that texture is a DDS file (astcenc
	 *            keeps the rows of a DDS input, and turns the others over)
	 * @return the HDR data of the (first) image of the file, null if the file
	 *         is not a DDS file or cannot be read
	 */
	public HDRImage getHdrImage(String parentTexturePathExtension) {
		if (!SupportedASTCImageFormats.isExtension(filePath.getFileExtension(), SupportedASTCImageFormats.DDS)) {
			return null;
		}
		boolean flip = !SupportedASTCImageFormats.isExtension(parentTexturePathExtension, SupportedASTCImageFormats.DDS);
		try {
			List<DDSImage> ddsImages = DDSReader.getDDSImage(filePath, flip);
			if (ddsImages != null && !ddsImages.isEmpty()) {
				return ddsImages.get(0);
			}
		} catch (ImageImportException e) {
			Activator.getLogger().warning(String.format("Cannot read the HDR image %s: %s", filePath, e.getReason())); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Get the image to paint in a canvas, null if it cannot be loaded
	 */
	public abstract Image getImageForCanvas(Display display);

	public int getImageHeight(Display display) {
		Image image = getImageForCanvas(display);
		return image != null ? image.getBounds().height : 0;
	}

	/**
	 * Get the 32x32 icon of the image, or the "file not found" icon if the
	 * image cannot be loaded
	 */
	public Image getImageIcon(Display display) {
		if (imageIcon == null || imageIcon.isDisposed()) {
			Image image = getImageForCanvas(display);
			if (image == null) {
				return Activator.getImageFromRegister(display, IconRegistry.FILE_NOT_FOUND_32.getIconPath());
			}
			imageIcon = IconGenerator.generateScaledIcon(display, image, 32, 32);
		}
		return imageIcon;
	}

	public int getImageWidth(Display display) {
		Image image = getImageForCanvas(display);
		return image != null ? image.getBounds().width : 0;
	}

	/**
	 * Get the label of the image in the tree: file name, file size and
	 * resolution
	 */
	public String getTreeLabelText() {
		Display display = Display.getDefault();
		return String.format("%s - %dx%d", formattedImageInfo(), getImageWidth(display), getImageHeight(display)); //$NON-NLS-1$
	}

	/**
	 * Checks that the file of this image exists
	 * 
	 * @throws IOException
	 *             If it does not
	 */
	public void validate() throws IOException {
		if (!filePath.toFile().exists()) {
			throw new IOException(String.format("%s: %s", //$NON-NLS-1$
					CompressorExceptions.Exceptions.FILENOTFOUND.getCompressorException(), filePath.toOSString()));
		}
	}

	public boolean wasCompressed() {
		return compressorType != null;
	}

	public boolean wasCompressedByASTC() {
		return compressorType == CompressorType.ASTC;
	}

	public boolean wasCompressedByETC() {
		return compressorType == CompressorType.ETC;
	}
}
