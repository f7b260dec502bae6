package com.belbelio.mali.texturecompressiontool.texture;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.texture.ImageImportException.Reason;
import com.belbelio.mali.texturecompressiontool.utility.DDSHeader;
import com.belbelio.mali.texturecompressiontool.utility.DDSImage;
import com.belbelio.mali.texturecompressiontool.utility.DDSReader;
import com.belbelio.mali.texturecompressiontool.utility.HDRImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * A texture read from an uncompressed DDS file (8-bit, half float or float
 * data). A volume texture gives one slice per depth level, any other DDS file
 * one slice. Each slice keeps its {@link DDSImage} as HDR data.
 */
public class DDSTextureImage extends TextureImage3D {

	/**
	 * A z slice of a DDS texture
	 */
	private static class DDSTextureImageSlice extends TextureImageSlice3D {

		private final DDSImage ddsImage;
		private final DDSTextureImage parent;

		DDSTextureImageSlice(final DDSTextureImage parent, final int zIndex, final DDSImage ddsImage) {
			// Images that are not HDR are shown with linear tone mapping
			super(parent, zIndex, ddsImage.toRGBImageData(!parent.isHDR()));
			this.parent = parent;
			this.ddsImage = ddsImage;
		}

		@Override
		public Point getDimensions() {
			return new Point(this.ddsImage.getWidth(), this.ddsImage.getHeight());
		}

		@Override
		public HDRImage getHDRImage() {
			return this.ddsImage;
		}

		@Override
		public boolean isHDR() {
			return this.parent.isHDR();
		}

		@Override
		protected void disposeSlice() {
			getOriginalImageEntry().dispose();
		}
	}

	/**
	 * Reads a DDS file.
	 * 
	 * @param imagePath
	 *            The path of the DDS file
	 * @return The texture
	 * @throws ImageImportException
	 *             If the file does not exist, is not a DDS file, holds
	 *             compressed data or cannot be read
	 */
	public static DDSTextureImage createDDSImage(final Path imagePath) throws ImageImportException {
		if (!imagePath.toFile().exists()) {
			throw new ImageImportException(Reason.IO_ERROR);
		}

		final List<DDSImage> ddsImages = DDSReader.getDDSImage(imagePath);
		if (ddsImages == null || ddsImages.isEmpty()) {
			throw new ImageImportException(Reason.CORRUPT_FILE);
		}

		try {
			return new DDSTextureImage(imagePath, ddsImages);
		} catch (final Exception e) {
			Activator.getLogger().warning(String.format("Cannot load the DDS image %s: %s", imagePath, e)); //$NON-NLS-1$
			throw new ImageImportException(Reason.GENERIC_ERROR);
		}
	}

	private final int recency = TextureTracker.getRecencyValue();

	/** Whether the file is a volume texture */
	private final boolean is3D;

	/** Whether any slice holds values above 1 */
	private final boolean isHDR;

	private final int xSize;
	private final int ySize;

	/** Indexed from 0 to the depth - 1 */
	private final List<DDSTextureImageSlice> zSlices;

	private DDSTextureImage(final Path sourcePath, final List<DDSImage> ddsImages) throws Exception {
		super(sourcePath);

		final DDSImage firstImage = ddsImages.get(0);
		this.xSize = firstImage.getWidth();
		this.ySize = firstImage.getHeight();
		this.is3D = ddsImages.size() > 1
				|| (firstImage.getDDSHeader().getFlags() & DDSHeader.DDS_HEADER_FLAGS_VOLUME) != 0;

		boolean anyHDR = false;
		for (final DDSImage ddsImage : ddsImages) {
			anyHDR |= ddsImage.isHDR();
		}
		this.isHDR = anyHDR;

		final List<DDSTextureImageSlice> slices = new ArrayList<>(ddsImages.size());
		for (int zIndex = 0; zIndex < ddsImages.size(); zIndex++) {
			slices.add(new DDSTextureImageSlice(this, zIndex, ddsImages.get(zIndex)));
		}
		this.zSlices = slices;
	}

	@Override
	public TextureImageSlice getFirstZSlice() {
		return this.zSlices.get(0);
	}

	@Override
	public int getImageDepth() {
		return this.zSlices.size();
	}

	@Override
	public Image getImageForCanvas(final Display display) {
		return this.zSlices.get(0).getImageForCanvas(display);
	}

	@Override
	public int getImageHeight(final Display display) {
		return this.ySize;
	}

	@Override
	public int getImageWidth(final Display display) {
		return this.xSize;
	}

	@Override
	public int getRecency() {
		return this.recency;
	}

	@Override
	public String getTreeLabelText(final Display display) {
		String resolution;
		if (this.is3DTexture()) {
			resolution = String.format("%dx%dx%d", this.xSize, this.ySize, this.zSlices.size()); //$NON-NLS-1$
		} else {
			resolution = String.format("%dx%d", this.xSize, this.ySize); //$NON-NLS-1$
		}

		return String.format("%s %s - %s", this.getOriginalInfo().getImageNameWithExtension(), //$NON-NLS-1$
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
		return this.is3D;
	}

	@Override
	public boolean isDDSTexture() {
		return true;
	}

	@Override
	public boolean isHDR() {
		return this.isHDR;
	}

	@Override
	public boolean isKTXTexture() {
		return false;
	}

	@Override
	public boolean isTextureFormatCompatibileWithAstc() {
		return true;
	}

	@Override
	public boolean isTextureFormatCompatibileWithEtcpack() {
		// etcpack handles neither 3D textures nor HDR data
		return !this.is3DTexture() && !this.isHDR();
	}

	@Override
	public boolean needsFlip() {
		// the rows are read top to bottom, as they are shown
		return false;
	}

	@Override
	protected boolean _wasCompressedByASTC() {
		return false;
	}

	@Override
	protected boolean _wasCompressedByETC() {
		// only uncompressed DDS data is read
		return false;
	}

	@Override
	protected void disposeSlices() {
		for (final DDSTextureImageSlice slice : this.zSlices) {
			slice.dispose();
		}
	}
}
