package com.belbelio.mali.texturecompressiontool.texture;

/**
 * An image whose mipmaps (the compression results of each level) can be
 * compared with it: a texture or one of its slices.
 */
public interface ITextureMipmapComparable extends IComparableImage {

	/**
	 * Get the slice currently shown
	 */
	TextureImageSlice getCurrentTextureImageSlice();

	/**
	 * Get the mipmap of the given level, indexed from 0
	 */
	Mipmap getMipMapForComparison(int mipmapLevel);

	/**
	 * Get the number of mipmaps
	 */
	int getMipMapForComparisonCount();
}
