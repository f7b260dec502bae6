/*
 * Contract for one z layer of a texture. It covers the layer's mipmap list, a cache of
 * uncompressed mipmap image data keyed by level of detail, the original image entry, the z index,
 * and a link back to the owning texture.
 */
package com.belbelio.mali.texturecompressiontool.texture;

import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public interface TextureImageSlice extends IComparableImage, ITextureMipmapComparable {

	void clearMipMaps();

	ImageData getCachedUncompressedMipmap(int levelOfdetail);

	Image getImageIconForSlice(Display display);

	List<Mipmap> getMipmaps();

	ImageEntry getOriginalImageEntry();

	TextureImage getParent();

	int getZIndex();

	boolean hasCachedUncompressedMipmap(int levelOfDetail);

	void setCachedUncompressedMipmap(int levelOfDetail, ImageData imageData);

	void setMipmaps(List<Mipmap> mipmaps);

}
