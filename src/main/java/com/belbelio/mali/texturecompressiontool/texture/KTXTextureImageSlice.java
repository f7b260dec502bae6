package com.belbelio.mali.texturecompressiontool.texture;

import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressorType;
import com.belbelio.mali.texturecompressiontool.utility.HDRImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

/**
 * One z-slice holding its mip chain. Level 0 supplies the slice's base image and its dimensions.
 */
public class KTXTextureImageSlice extends TextureImageSlice3D {

	private final List<ImageData> mipMapData;

	/**
	 * @param parent - the owner TextureImage
	 * @param zSize - at least 1
	 * @param nMipMaps - at least 1
	 * @param zIndexToMipMapImages - raw map of all mip-maps, both 2D and 3D
	 * @throws Exception
	 */
	public static List<KTXTextureImageSlice> createListFromRawMap(final KTXTextureImage parent, final int zSize, final int nMipMaps,
			final Map<Integer, List<ImageData>> zIndexToMipMapImages) throws Exception {
		// create result
		final List<KTXTextureImageSlice> result = new ArrayList<>(zSize);

		// for each Z slice of texture
		for (int zIndex = 0; zIndex < zSize; zIndex++) {
			// ensure has the correct number of set images
			final List<ImageData> mipMaps = zIndexToMipMapImages.get(zIndex);

			// check correct number of mipmaps found
			if (mipMaps == null) {
				throw new Exception(String.format("Missing z-index slice (%d)", zIndex));
			}

			// The count must match exactly, so extra levels fail just like missing ones.
			if (mipMaps.size() != nMipMaps) {
				throw new Exception(String.format("Incorrect number of mip-maps @ %d : Got %d, Expected %d", zIndex, mipMaps.size(), nMipMaps));
			}

			// check all mipmaps were loaded
			for (int mipMap = 0; mipMap < nMipMaps; mipMap++) {
				if (mipMaps.get(mipMap) == null) {
					throw new Exception(String.format("Missing mipmap image @ %d : %d", zIndex, mipMap));
				}
			}

			result.add(new KTXTextureImageSlice(parent, zIndex, mipMaps));
		}

		return result;
	}

	@SuppressWarnings("resource")
	public KTXTextureImageSlice(final KTXTextureImage parent, final int zIndex, final List<ImageData> mipMapData) {
		// mipMapData must be non-empty, because get(0) throws on an empty list.
		super(parent, zIndex, mipMapData.get(0));

		this.mipMapData = mipMapData;

		// mip-maps need compressed textures which are loaded from the KTX
		// output, but do not need to be saved

		final List<Mipmap> mipmaps = new ArrayList<>();
		int mipmapLevel = 0;
		for (final ImageData colorImageData : mipMapData) {
			final ETCCompressedTextureInfo colorInfo = new ETCCompressedTextureInfo(parent.getSourcePath());

			final CompressedTexture compressedColorTexture = new CompressedTexture(colorImageData, colorInfo,
					parent.wasCompressedByETC() ? CompressorType.ETC : null);

			// KTX slices carry no separate alpha texture. Mipmap accepts a null alpha.
			final CompressedTexture compressedAlphaTexture = null;
			final Mipmap mipmap = new Mipmap(mipmapLevel, compressedColorTexture, compressedAlphaTexture);

			// mipmapLevel always equals the list size here, so this appends and keeps the source
			// order.
			mipmaps.add(mipmapLevel, mipmap);
			mipmapLevel++;
		}

		this.setMipmaps(mipmaps);
	}

	@Override
	public Point getDimensions() {
		// Reports the level-0 size, whatever level is shown.
		final ImageData imageData = this.mipMapData.get(0);
		return new Point(imageData.width, imageData.height);
	}

	@Override
	public HDRImage getHDRImage() {
		return null;
	}

	// no internal selection of images (get them all)
	public List<ImageData> getImageData() {
		return Collections.unmodifiableList(this.mipMapData);
	}

	@Override
	public boolean isHDR() {
		return false;
	}

	@Override
	protected void disposeSlice() {
		// nothing to do
	}
}
