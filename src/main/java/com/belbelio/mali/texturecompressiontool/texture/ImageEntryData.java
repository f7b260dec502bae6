package com.belbelio.mali.texturecompressiontool.texture;

import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressorType;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

/**
 * An image held in memory as {@link ImageData}, e.g. decoded from a KTX, DDS or
 * RGBE file. The file path tells where the data comes from.
 */
public class ImageEntryData extends ImageEntry {

	private final ImageData imageData;

	public ImageEntryData(Path filePath, ImageData imageData, CompressorType compressorType) {
		super(filePath, compressorType);
		this.imageData = imageData;
	}

	@Override
	public Image getImageForCanvas(Display display) {
		if (image == null || image.isDisposed()) {
			image = new Image(display, imageData);
		}
		return image;
	}

	@Override
	public int getImageHeight(Display display) {
		return imageData.height;
	}

	@Override
	public int getImageWidth(Display display) {
		return imageData.width;
	}
}
