/*
 * Loads a KTX texture file into a texture image made of z-slices, each holding its mip-map images.
 * createKTXImage first asks KTXReader to parse the file directly. If that fails only because the
 * compression format is unsupported, it validates the header, has the external compressor
 * decompress the file, and wraps the resulting images as one 2D slice. The constructor passes the
 * raw z-index-to-mip-map map to KTXTextureImageSlice.createListFromRawMap, and the accessors read
 * the header sizes and that slice list.
 */
package com.belbelio.mali.texturecompressiontool.texture;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compression.CompressorRunner;
import com.belbelio.mali.texturecompressiontool.texture.ImageImportException.Reason;
import com.belbelio.mali.texturecompressiontool.utility.KTXHeaderData;
import com.belbelio.mali.texturecompressiontool.utility.KTXReader;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public class KTXTextureImage extends TextureImage3D {

	/**
	 * Taken once per instance at construction and returned unchanged by getRecency.
	 */
	private final int recency = TextureTracker.getRecencyValue();

	private final int glFormat;
	private final int glInternalFormat;
	private final int glType;

	private final int nMipMaps;
	private final int xSize;
	private final int ySize;
	/**
	 * Zero marks a 2D texture: is3DTexture tests zSize > 0, while the slice count uses max(1,
	 * zSize).
	 */
	private final int zSize;

	// indexed from 0 to max(1, zSize) - 1
	// each z-index points at its mip-map images
	private final List<KTXTextureImageSlice> zSlices;

	// Create a KTX image.
	public static KTXTextureImage createKTXImage(final Path imagePath) throws ImageImportException {
		// Set when the direct read failed with UNSUPPORTED_COMPRESSION_FORMAT, so a failing
		// fallback still reports that reason instead of GENERIC_ERROR; any other import failure is
		// rethrown at once.
		boolean decompressOKReqd = false;
		KTXTextureImage result = null;

		try {
			result = KTXReader.getImageDataList(imagePath, false);

		} catch (final ImageImportException iie) {
			// note the operation was attempted and failed
			if (iie.getReason() == Reason.UNSUPPORTED_COMPRESSION_FORMAT) {
				decompressOKReqd = true;
			} else {
				throw iie;
			}
		}

		// Only the unsupported-format case gets here with a null result; a null header or an empty
		// decompression result drops through to the exception below.
		if (result == null) {
			// fall back to decompressing the file with the external tool
			final KTXHeaderData headerData = KTXReader.validateHeaderGetKeyValues(imagePath);
			if (headerData != null) {
				final List<ImageData> images = CompressorRunner.INSTANCE.decompressKTX(imagePath);
				if (images != null && images.size() > 0) {
					final Map<Integer, List<ImageData>> imagesMap = new HashMap<>();
					// Every decompressed image is filed under z-index 0, so all of them become mip
					// levels of a single slice.
					imagesMap.put(0, images);
					final ImageData firstImage = images.get(0);
					try {
						// zSize 0 makes the texture 2D and nMipMaps equals the image count, which
						// createListFromRawMap checks: three decompressed images give one slice
						// with mip levels 0 to 2, sized from the first image.
						return new KTXTextureImage(imagePath, headerData.getGlType(), headerData.getGlFormat(), headerData.getGlInternalFormat(),
								firstImage.width, firstImage.height, 0, images.size(), imagesMap);
					} catch (final Exception e) {
						// Import exceptions keep their reason; any other exception is logged and
						// mapped to UNSUPPORTED_COMPRESSION_FORMAT or GENERIC_ERROR depending on
						// the flag.
						if (e instanceof ImageImportException) {
							throw (ImageImportException) e;
						}
						Activator.getLogger().warning("Cannot load the DDS image: " + imagePath);
						if (decompressOKReqd) {
							throw new ImageImportException(Reason.UNSUPPORTED_COMPRESSION_FORMAT);
						}
						throw new ImageImportException(Reason.GENERIC_ERROR);
					}
				}
			}
		}

		if (result == null) {
			if (decompressOKReqd) {
				throw new ImageImportException(Reason.UNSUPPORTED_COMPRESSION_FORMAT);
			}
			throw new ImageImportException(Reason.GENERIC_ERROR);
		}
		return result;
	}

	private static boolean inArray(final int i, final int[] data) {
		for (final int j : data) {
			if (j == i) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * @param sourcePath
	 * @param glType
	 * @param glFormat
	 * @param glInternalFormat
	 * @param xSize
	 * @param ySize
	 * @param zSize - adjusted to at least 1
	 * @param nMipMaps - adjusted to at least 1
	 * @param zIndexToMipMapImages - raw map of all mip-maps, both 2D and 3D
	 * @throws Exception
	 */
	public KTXTextureImage(final Path sourcePath, final int glType, final int glFormat, final int glInternalFormat, final int xSize,
			final int ySize, final int zSize, final int nMipMaps, final Map<Integer, List<ImageData>> zIndexToMipMapImages)
					throws Exception {
		// Header values are stored as given; only the slice list uses the adjusted counts.
		// createListFromRawMap throws a plain Exception when a z-index from 0 to max(1, zSize) - 1
		// has no entry, when a list's size differs from max(1, nMipMaps), or when any image is
		// null.
		super(sourcePath);
		this.glType = glType;
		this.glFormat = glFormat;
		this.glInternalFormat = glInternalFormat;
		this.xSize = xSize;
		this.ySize = ySize;
		this.zSize = zSize;
		this.nMipMaps = nMipMaps;

		// raw map is already filled with the appropriate images
		this.zSlices = KTXTextureImageSlice.createListFromRawMap(this, Math.max(1, this.zSize), Math.max(1, this.nMipMaps),
				zIndexToMipMapImages);
	}

	@Override
	public TextureImageSlice getFirstZSlice() {
		return this.zSlices.get(0);
	}

	@Override
	public int getImageDepth() {
		// At least 1 even for a 2D texture whose zSize is 0, because the slice list is built with
		// max(1, zSize).
		return this.zSlices.size();
	}

	@Override
	public Image getImageForCanvas(final Display display) {
		return this.zSlices.get(0).getImageForCanvas(display);
	}

	@Override
	public int getImageHeight(final Display display) {
		// Header size, not the size of any particular slice or mip level; the display argument is
		// unused.
		return this.ySize;
	}

	@Override
	public int getImageWidth(final Display display) {
		return this.xSize;
	}

	@Override
	public String getTreeLabelText(final Display display) {
		String resolution;
		if (this.is3DTexture()) {
			// For example xSize 256, ySize 256, zSize 4 gives "256x256x4", placed after the file
			// name and size.
			resolution = String.format("%dx%dx%d", this.xSize, this.ySize, this.zSize);
		} else {
			resolution = String.format("%dx%d", this.xSize, this.ySize);
		}

		return String.format("%s %s - %s", this.getOriginalInfo().getImageNameWithExtension(),
				this.getOriginalInfo().getFileSize(), resolution);
	}

	@Override
	public TextureImageSlice getZSliceAt(final int zIndex) {
		return this.zSlices.get(zIndex);
	}

	@Override
	public List<TextureImageSlice> getZSlices() {
		return Collections.unmodifiableList(this.zSlices);
	}

	@Override
	public boolean is3DTexture() {
		if (this.zSize > 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isDDSTexture() {
		return false;
	}

	@Override
	public boolean isHDR() {
		return false;
	}

	@Override
	public boolean isKTXTexture() {
		return true;
	}

	@Override
	public boolean isTextureFormatCompatibileWithAstc() {
		// contains only compressed data, safe to say the texture format is ASTC
		// compatible
		return true;
	}

	@Override
	public boolean isTextureFormatCompatibileWithEtcpack() {
		// etcpack cannot handle 3d textures
		return !this.is3DTexture();
	}

	@Override
	public boolean needsFlip() {
		// all KTX files loaded so far do not need flipping
		return false;
	}

	@Override
	protected boolean _wasCompressedByASTC() {
		return false;
	}

	@Override
	protected boolean _wasCompressedByETC() {
		// glType and glFormat are both zero for compressed data in KTX, so this reports ETC only
		// for compressed files whose internal format is ETC1 or one of KTXReader's ETC2 formats.
		if (this.glType == 0 && this.glFormat == 0
				&& (this.glInternalFormat == KTXReader.ETC1_RGB8_OES || inArray(this.glInternalFormat, KTXReader.ETC2_INTERNAL_FORMATS))) {
			return true;
		}
		return false;
	}

	@Override
	protected void disposeSlices() {
		for (final KTXTextureImageSlice s : this.zSlices) {
			s.dispose();
		}
	}

	@Override
	public int getRecency() {
		return this.recency;
	}
}
