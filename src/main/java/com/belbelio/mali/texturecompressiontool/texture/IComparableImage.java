package com.belbelio.mali.texturecompressiontool.texture;

import com.belbelio.mali.texturecompressiontool.utility.HDRImage;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * An image that can be shown in the tree and in the canvases of the texture
 * view, and compared with another one: an original texture, one of its
 * slices, a mipmap or a compressed texture.
 */
public interface IComparableImage {

	/**
	 * Get the text shown above the canvas holding this image
	 */
	String formattedImageInfo(Display display);

	/**
	 * Get the width and height of the image
	 */
	Point getDimensions();

	/**
	 * Get the HDR data behind the image, null if there is none
	 */
	HDRImage getHDRImage();

	/**
	 * Get the image to paint in a canvas
	 */
	Image getImageForCanvas(Display display);

	/**
	 * Get the icon shown in the tree
	 */
	Image getImageIcon(Display display);

	/**
	 * Get the original exposure of the texture this image belongs to
	 */
	float getParentTextureOriginalExposure();

	/**
	 * Get the file extension of the texture this image belongs to
	 */
	String getParentTexturePathExtension();

	/**
	 * Get the texture this image belongs to
	 */
	TextureImage getTextureImage();

	/**
	 * Get the tooltip shown in the tree
	 */
	String getTooltip();

	/**
	 * Get the label shown in the tree
	 */
	String getTreeLabelText(Display display);

	/**
	 * Whether the image holds high dynamic range data
	 */
	boolean isHDR();
}
