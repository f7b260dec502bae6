/*
 * Contract for a loaded texture in the tool: its z-slices and their mip-maps, image sizes and
 * labels, the compression settings chosen for it, its status, and what produced its data.
 * KTXTextureImage answers the format and size queries from its header and slice list. Mipmap reads
 * the alpha handling, the codec and the compressed-by flags of its parent through this interface.
 */
package com.belbelio.mali.texturecompressiontool.texture;

import com.belbelio.mali.texturecompressiontool.compressionSettings.AlphaHandling;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressionCodec;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressorType;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETC2CompressionFormats;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETCCompressionMode;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ErrorMetric;
import com.belbelio.mali.texturecompressiontool.compressionSettings.OutputFileFormat;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public interface TextureImage extends IComparableImage, ITextureMipmapComparable {

	void clearMipMaps();

	void dispose();

	AlphaHandling getAlphaHandling();

	String getCompressionCodec();

	/**
	 * Mipmap tooltips switch on this value and treat null as no codec chosen when the data was
	 * ETC-compressed.
	 */
	public CompressionCodec getCompressionCodecEnum();

	String getCompressionMode();

	String getErrorMetric();

	String getETC2CompressionFormats();

	ETC2CompressionFormats getETC2CompressionFormatsEnum();

	/**
	 * For a KTX image this is slice 0, which exists because at least one slice is always built.
	 */
	TextureImageSlice getFirstZSlice();

	boolean getGenerateMipmaps();

	/**
	 * Get the normalised image height
	 */
	int getImageHeight(Display display);

	Image getImageIconCompressed(Display display);

	Image getImageIconInCompression(Display display);

	/**
	 * Get the normalised image width
	 */
	int getImageWidth(Display display);

	TextureStatus getMipmapsParentTextureStatus();

	ImageInfo getOriginalInfo();

	String getOutputFileFormat();

	String getPathForCompression() throws IOException;

	/**
	 * KTXTextureImage fixes this per instance, taking it from TextureTracker when the image is
	 * created.
	 */
	int getRecency();

	TextureStatus getTextureStatus();

	/**
	 * KTX images index their slice list directly, so an index outside 0 to depth - 1 throws.
	 */
	TextureImageSlice getZSliceAt(int zLevel);

	/**
	 * Indexed from 0
	 */
	List<TextureImageSlice> getZSlices();

	boolean is3DTexture();

	boolean isDDSTexture();

	boolean isKTXTexture();

	boolean isRGBETexture();

	boolean isTextureFormatCompatibileWithAstc();

	boolean isTextureFormatCompatibileWithEtcpack();

	boolean needsFlip();

	void setAlphaHandling(AlphaHandling alphaHandling);

	void setCompressionCodec(CompressionCodec compressionCodec);

	void setCompressionMode(ETCCompressionMode compressionMode);

	void setCompressorType(CompressorType compressorType);

	void setErrorMetric(ErrorMetric errorMetric);

	void setETC2CompressionFormats(ETC2CompressionFormats etc2CompressionFormats);

	void setGenerateMipmaps(boolean generateMipMaps);

	void setMipmaps(Map<Integer, List<Mipmap>> mipmaps);

	void setMipmapsParentTextureStatus(TextureStatus mipmapsParentTextureStatus);

	void setOutputFileFormat(OutputFileFormat outputFileFormat);

	void setTextureStatus(TextureStatus textureStatus);

	boolean wasCompressed();

	boolean wasCompressedByASTC();

	boolean wasCompressedByETC();
}
