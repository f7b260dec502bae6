package com.belbelio.mali.texturecompressiontool.texture;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compression.CompressorExceptions;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressorType;

import java.io.IOException;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * An image read from a file on disk. It is loaded through
 * {@link Activator#getImageByPath(Display, Path)}, which decodes PKM, RGBE and
 * 32-bit BMP files and converts the formats SWT cannot read.
 */
public class ImageEntryFile extends ImageEntry {

	public ImageEntryFile(Path filePath, CompressorType compressorType) {
		super(filePath, compressorType);
	}

	@Override
	public Image getImageForCanvas(Display display) {
		image = Activator.getImageByPath(display, filePath);
		return image;
	}

	/**
	 * Checks that the file exists and can be loaded as an image
	 */
	@Override
	public void validate() throws IOException {
		super.validate();
		if (getImageForCanvas(Activator.getDisplay()) == null) {
			throw new IOException(String.format("%s: %s", //$NON-NLS-1$
					CompressorExceptions.Exceptions.IMAGENOTVALID.getCompressorException(), filePath.toOSString()));
		}
	}
}
