/*
 * Represents one mip level of a texture slice, pairing a color texture with an optional alpha
 * texture and caching the SWT images built from them for the canvas and a 32x32 icon. Any HDR
 * image comes from the color texture at construction. Its exposure is changed temporarily while
 * icons are drawn and is set from the parent slice once that slice is attached. The parent slice
 * comes from the second constructor or setParentTextureImageSlice, and it must be present before
 * tooltips, non-HDR canvas rendering, or dispose with original info set.
 */
package com.belbelio.mali.texturecompressiontool.texture;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.utility.HDRImage;
import com.belbelio.mali.texturecompressiontool.utility.IconRegistry;
import com.belbelio.mali.texturecompressiontool.view.TextureViewUtil;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class Mipmap implements IComparableImage {
	public final int mipmapLevel;
	public final CompressedTexture colorTexture;
	public final CompressedTexture alphaTexture;

	private Image combinedImage;
	private Image combinedImageIcon;
	private ImageInfo originalInfo;
	private HDRImage hdrImage;
	private boolean isHDR;
	private TextureImageSlice parentTextureImageSlice;

	/**
	 * Creates a level with no parent slice and no original info; the HDR image comes straight from
	 * the color texture, which must therefore be non-null.
	 */
	public Mipmap(final int mipmapLevel, final CompressedTexture colorTexture, final CompressedTexture alphaTexture) {
		this.mipmapLevel = mipmapLevel;
		this.colorTexture = colorTexture;
		this.alphaTexture = alphaTexture;
		this.originalInfo = null;
		this.hdrImage = colorTexture.getHDRImage();
		this.isHDR = this.checkIsHDR();
	}

	/**
	 * The parent is assigned first because createHDRImage reads its path extension; the new HDR
	 * image then takes the color texture's original exposure.
	 */
	public Mipmap(final TextureImageSlice parentTextureImageSlice, final int mipmapLevel, final CompressedTexture colorTexture,
			final CompressedTexture alphaTexture, final Path originalMipmapPath) {
		this.parentTextureImageSlice = parentTextureImageSlice;
		this.mipmapLevel = mipmapLevel;
		this.colorTexture = colorTexture;
		this.alphaTexture = alphaTexture;
		this.originalInfo = new ImageInfo(originalMipmapPath);
		this.hdrImage = this.createHDRImage();
		this.isHDR = this.checkIsHDR();
		if (this.hdrImage != null) {
			this.hdrImage.setOriginalExposure(colorTexture.getHDRImage().getOriginalExposure());
		}
	}

	@Override
	public String formattedImageInfo(final Display display) {
		if (this.colorTexture.getImageEntry().wasCompressed()) {
			return this.colorTexture.getImageEntry().formattedImageInfo() + " - compressed"; //$NON-NLS-1$
		} else {
			return this.colorTexture.getImageEntry().formattedImageInfo() + " - uncompressed"; //$NON-NLS-1$
		}
	}

	@Override
	public Point getDimensions() {
		// Color texture dimensions win; alpha is used only when there is no color texture, and a
		// level with neither reports 0x0.
		if (this.colorTexture != null) {
			return this.colorTexture.getDimensions();
		}
		if (this.alphaTexture != null) {
			return this.alphaTexture.getDimensions();
		}
		return new Point(0, 0);
	}

	@Override
	public HDRImage getHDRImage() {
		return this.hdrImage;
	}

	@Override
	public Image getImageForCanvas(final Display display) {
		// A dirty HDR image yields a fresh image on each such call, built from the HDR data and
		// not stored in combinedImage, and the dirty flag is cleared.
		if (this.hdrImage != null && this.hdrImage.isDirty()) {
			this.hdrImage.setDirty(false);
			return this.getRGBImageForCanvas(display);
		}
		// Otherwise the cached image is rebuilt only when absent or disposed: from HDR data when
		// present, else by combining color and alpha under the parent texture's alpha handling.
		if (this.combinedImage == null || this.combinedImage.isDisposed()) {
			if (this.hdrImage != null) {
				this.combinedImage = new Image(display, this.hdrImage.toRGBImageData());
			} else {
				this.combinedImage = TextureViewUtil.handleAlphaChannel(display, this.colorTexture, this.alphaTexture,
						this.parentTextureImageSlice.getParent().getAlphaHandling());
			}
		}
		return this.combinedImage;
	}

	@Override
	public Image getImageIcon(final Display display) {
		// Built once and cached until disposed. HDR levels are drawn at the original exposure;
		// other levels with an HDR image are drawn with adjusted exposure 0. In both cases the
		// previous adjusted exposure is restored afterwards.
		if (this.combinedImageIcon == null || this.combinedImageIcon.isDisposed()) {
			Image image = null;
			if (this.isHDR) {
				if (this.hdrImage != null) {
					final float adjustedExposure = this.hdrImage.getAdjustedExposure();
					this.hdrImage.revertToOriginalExposure();
					image = new Image(display, this.hdrImage.toRGBImageData());
					this.hdrImage.setAdjustedExposure(adjustedExposure);
				}
			} else {
				if (this.hdrImage != null) {
					final float adjustedExposure = this.hdrImage.getAdjustedExposure();
					this.hdrImage.setAdjustedExposure(0);
					image = this.getImageForCanvas(display);
					this.hdrImage.setAdjustedExposure(adjustedExposure);
				} else {
					image = this.getImageForCanvas(display);
				}
			}
			// When no image could be made, the registry's file-not-found icon is returned and
			// nothing is cached, so the next call tries again.
			if (image == null) {
				return Activator.getImageFromRegister(display, IconRegistry.FILE_NOT_FOUND_32.getIconPath());
			}
			this.combinedImageIcon = IconGenerator.generateScaledIcon(display, image, 32, 32);
		}
		return this.combinedImageIcon;
	}

	public Path getMipmapPath() {
		if (this.colorTexture != null && this.colorTexture.getCompressedInfo() != null) {
			return this.colorTexture.getCompressedInfo().getOutputFilePath();
		}
		return null;
	}

	public ImageInfo getOriginalInfo() {
		return this.originalInfo;
	}

	public TextureImageSlice getParentTextureImageSlice() {
		return this.parentTextureImageSlice;
	}

	@Override
	public float getParentTextureOriginalExposure() {
		if (this.parentTextureImageSlice != null) {
			return this.parentTextureImageSlice.getHDRImage().getOriginalExposure();
		}
		return 0f;
	}

	@Override
	public String getParentTexturePathExtension() {
		if (this.parentTextureImageSlice != null) {
			return this.parentTextureImageSlice.getParent().getOriginalInfo().getImageExtension();
		}
		return null;
	}

	public Image getRGBImageForCanvas(final Display display) {
		return new Image(display, this.hdrImage.toRGBImageData());
	}

	@Override
	public TextureImage getTextureImage() {
		return this.parentTextureImageSlice != null ? this.parentTextureImageSlice.getTextureImage() : null;
	}

	@Override
	public String getTooltip() {
		// Checks run in order: ASTC-compressed parents and ETC-compressed parents with no codec
		// set get the mip-level text, an uncompressed parent gets the texture-image text, and only
		// then is the codec inspected; an unrecognised codec is logged and its warning becomes the
		// tooltip.
		final TextureImage parentTextureImage = this.parentTextureImageSlice.getParent();
		if (parentTextureImage.wasCompressedByASTC()) {
			return TextureTooltipNLS.mipmapLevel;
		} else if (parentTextureImage.wasCompressedByETC() && parentTextureImage.getCompressionCodecEnum() == null) {
			return TextureTooltipNLS.mipmapLevel;
		} else if (!parentTextureImage.wasCompressed()) {
			return TextureTooltipNLS.textureImage;
		} else {
			switch (parentTextureImage.getCompressionCodecEnum()) {
			case COMPRESSION_CODEC_ETC1:
				// ETC1 levels whose color texture reports the atlas as not applicable get that
				// notice instead of the mip-level and combination text.
				return this.colorTexture.isAtlasNotApplicable(Activator.getDisplay()) ? TextureTooltipNLS.etc1AtlasNotApplicable
						: String.format("%s %s", TextureTooltipNLS.mipmapLevel, TextureTooltipNLS.etc1Combination); //$NON-NLS-1$
			case COMPRESSION_CODEC_ETC2:
				return TextureTooltipNLS.mipmapLevel;
			default:
				final String message = "Cannot recognise compresion codec:" + parentTextureImage.getCompressionCodecEnum(); //$NON-NLS-1$
				Activator.getLogger().warning(message);
				return message;
			}
		}
	}

	@Override
	public String getTreeLabelText(final Display display) {
		// Size comes from the canvas image, so this can build and cache it; level 2 at 64x64 gives
		// "Mipmap level 2 - 64x64", plus " - Not applicable" when the color texture's atlas does
		// not apply.
		final int width = this.getImageForCanvas(display).getBounds().width;
		final int height = this.getImageForCanvas(display).getBounds().height;
		final String resolution = String.format("%dx%d", width, height); //$NON-NLS-1$
		final String notApplicable = this.colorTexture.isAtlasNotApplicable(display) ? " - Not applicable" : ""; //$NON-NLS-1$ //$NON-NLS-2$
		return String.format("%s %d - %s%s", "Mipmap level", this.mipmapLevel, resolution, notApplicable); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public boolean isHDR() {
		// Fixed at construction; setHDRImage does not recompute it.
		return this.isHDR;
	}

	public void setHDRImage(final HDRImage hdrImage) {
		// Replaces the HDR image used for canvas and icon drawing without touching isHDR or the
		// cached images.
		this.hdrImage = hdrImage;
	}

	public void setOriginalInfo(final Path originalInfo) {
		this.originalInfo = new ImageInfo(originalInfo);
	}

	public void validate() throws IOException {
		if (this.colorTexture != null) {
			this.colorTexture.validate();
		}
		if (this.alphaTexture != null) {
			this.alphaTexture.validate();
		}
	}

	private boolean checkIsHDR() {
		if (this.hdrImage == null) {
			return false;
		}
		return this.hdrImage.isHDR();
	}

	private HDRImage createHDRImage() {
		// Reads the parent slice, so it may run only after that field is assigned.
		return this.colorTexture.getImageEntry().getHdrImage(this.parentTextureImageSlice.getParentTexturePathExtension());
	}

	private void disposeCombinedImages() {
		if (this.combinedImage != null && !this.combinedImage.isDisposed()) {
			this.combinedImage.dispose();
		}
		if (this.combinedImageIcon != null && !this.combinedImageIcon.isDisposed()) {
			this.combinedImageIcon.dispose();
		}
	}

	void dispose() {
		if (this.colorTexture != null) {
			this.colorTexture.dispose();
		}
		if (this.alphaTexture != null) {
			this.alphaTexture.dispose();
		}
		this.disposeCombinedImages();
		// Two files in the original's directory are deleted, chosen by the parent slice: for an
		// HDR slice the original itself and <name>_decompressed.dds, otherwise <name>.png and
		// <name>_decompressed.ktx. For dir/tex.tga that means dir/tex.png and
		// dir/tex_decompressed.ktx; delete results are ignored.
		if (this.originalInfo != null) {
			Path originalMipmapPath = null;
			Path compressedMipmapPath = null;
			if (this.parentTextureImageSlice.isHDR()) {
				originalMipmapPath = new Path(this.originalInfo.getAbsolutePath());
				compressedMipmapPath = new Path(this.originalInfo.getImageDirectory().toOSString() + File.separatorChar
						+ this.originalInfo.getImageNameNoExtension() + "_decompressed.dds"); //$NON-NLS-1$
			} else {
				originalMipmapPath = new Path(this.originalInfo.getImageDirectory().toOSString() + File.separatorChar
						+ this.originalInfo.getImageNameNoExtension() + ".png"); //$NON-NLS-1$
				compressedMipmapPath = new Path(this.originalInfo.getImageDirectory().toOSString() + File.separatorChar
						+ this.originalInfo.getImageNameNoExtension() + "_decompressed.ktx"); //$NON-NLS-1$
			}
			compressedMipmapPath.toFile().delete();
			originalMipmapPath.toFile().delete();
		}
	}

	void setParentTextureImageSlice(final TextureImageSlice parentTextureImageSlice) {
		// Sets the HDR adjusted exposure to the parent's original exposure, so the parent needs an
		// HDR image whenever this level has one, then passes the parent on to both textures.
		this.parentTextureImageSlice = parentTextureImageSlice;
		if (this.hdrImage != null) {
			this.hdrImage.setAdjustedExposure(this.parentTextureImageSlice.getHDRImage().getOriginalExposure());
		}
		if (this.colorTexture != null) {
			this.colorTexture.setParentTextureImageSlice(this.parentTextureImageSlice);
		}
		if (this.alphaTexture != null) {
			this.alphaTexture.setParentTextureImageSlice(this.parentTextureImageSlice);
		}
	}
}
