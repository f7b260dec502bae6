/*
 * Represents one compressed output as an IComparableImage. It pairs its CompressedTextureInfo with
 * an ImageEntry that is backed either by the output file or by in-memory ImageData, plus an
 * optional HDRImage. The display methods (canvas image, icon, dimensions and labels) delegate to
 * the entry, or to the HDR image when one is present. The status and tooltip text come from the
 * entry type and from the parent TextureImageSlice. That parent must be set through
 * setParentTextureImageSlice before getTooltip or isAtlasNotApplicable are called, because both
 * read it without a null check.
 */
package com.belbelio.mali.texturecompressiontool.texture;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compressionSettings.AlphaHandling;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressionCodec;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressorType;
import com.belbelio.mali.texturecompressiontool.utility.HDRImage;
import com.belbelio.mali.texturecompressiontool.utility.IconRegistry;
import com.belbelio.mali.texturecompressiontool.utility.KTXReader;
import com.belbelio.mali.texturecompressiontool.utility.SupportedImageFormats;

import java.io.IOException;
import java.text.MessageFormat;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * A compressed texture that is attached to an original file.
 */
public class CompressedTexture implements IComparableImage {

    /**
     * The entry type is fixed by which constructor was used: ImageEntryFile for the file-backed
     * constructor, ImageEntryData for the two data-backed ones. formattedImageInfo branches on
     * that type.
     */
    private final ImageEntry compressedImageEntry;
    private final CompressedTextureInfo compressedInfo;
    /**
     * This stays null for file-backed textures and when the three-argument data constructor is
     * used.
     */
    private HDRImage hdrImage;
    /**
     * This flag is computed once, in the four-argument constructor. It is not recomputed later,
     * and the file-backed constructor leaves it false.
     */
    private boolean isHDR;
    /**
     * This is assigned after construction. Until then, the parent-dependent getters return null or
     * 0.0f, and getTooltip cannot be used.
     */
    private TextureImageSlice parentTextureImageSlice;

    /**
     * Create a compressed texture backed by a file reference.
     *
     * @param compressedInfo The information about the compressed texture.
     * @param compressorType The type of compressor that was responsible for
     *            generating this file.
     */
    public CompressedTexture(final CompressedTextureInfo compressedInfo, final CompressorType compressorType) {
        // compressedInfo must be non-null because its output path is read immediately. hdrImage
        // stays null and isHDR stays false on this path.
        this.compressedInfo = compressedInfo;
        this.compressedImageEntry = new ImageEntryFile(compressedInfo.getOutputFilePath(), compressorType);
    }

    /**
     * Create a compressed texture backed by image data.
     *
     * @param imageData The ImageData backing the compressed texture.
     * @param compressedInfo The information about the compressed texture.
     * @param compressorType The type of compressor that was responsible for
     *            generating this file.
     */
    public CompressedTexture(final ImageData imageData, final CompressedTextureInfo compressedInfo, final CompressorType compressorType) {
        // Passing null as hdrImage makes checkIsHdr return false, so this texture is never treated
        // as HDR.
        this(imageData, compressedInfo, compressorType, null);
    }

    /**
     * Create a compressed texture backed by image data.
     *
     * @param imageData The ImageData backing the compressed texture.
     * @param compressedInfo The information about the compressed texture.
     * @param compressorType The type of compressor that was responsible for
     *            generating this file.
     * @param hdrImage The HDRImage backing this texture if it's HDR
     */
    public CompressedTexture(final ImageData imageData, final CompressedTextureInfo compressedInfo, final CompressorType compressorType, final HDRImage hdrImage) {
        this.compressedInfo = compressedInfo;
        this.compressedImageEntry = new ImageEntryData(compressedInfo.getOutputFilePath(), imageData, compressorType);
        this.hdrImage = hdrImage;
        // This must run after hdrImage is assigned. Otherwise checkIsHdr would always see null and
        // return false.
        this.isHDR = checkIsHdr();

    }

    @Override
    public String formattedImageInfo(final Display display) {
        // The default status is "compressed". The two branches below only switch it to
        // "uncompressed" in specific cases.
        String status = TextureTooltipNLS.COMPRESSED;

        if (this.compressedImageEntry instanceof ImageEntryFile) {
            final ImageEntryFile imageEntryFile = (ImageEntryFile) this.compressedImageEntry;
            final String fileExtension = imageEntryFile.getFilePath().getFileExtension();

            // A file-backed texture counts as uncompressed only when its extension equals the
            // first extension listed for PGM.
            if (fileExtension.equals(SupportedImageFormats.PGM.getExtensions()[0])) {
                status = TextureTooltipNLS.UNCOMPRESSED;
            }
        } else if (this.compressedImageEntry instanceof ImageEntryData) {
            final ImageEntryData imageEntryData = (ImageEntryData) this.compressedImageEntry;

            // An ASTC-compressed entry always keeps the compressed status. Any other entry is
            // labelled uncompressed if KTXReader reports ETC1 with uncompressed alpha for its
            // path, or if the entry was not compressed at all.
            if (!this.compressedImageEntry.wasCompressedByASTC()
                    && (KTXReader.isETC1UncompressedAlpha(imageEntryData.getFilePath())
                            || !imageEntryData.wasCompressed())) {
                status = TextureTooltipNLS.UNCOMPRESSED;
            }
        }

        // The result is the entry's own info followed by " - " and the status, for example "<entry
        // info> - " + TextureTooltipNLS.COMPRESSED.
        return String.format("%s - %s", this.compressedImageEntry.formattedImageInfo(), status); //$NON-NLS-1$
    }

    /**
     * @return the compressedInfo
     */
    public CompressedTextureInfo getCompressedInfo() {
        return this.compressedInfo;
    }

    public Path getCompressedTexturePath() {

        if (this.compressedInfo != null) {
            return this.compressedInfo.getOutputFilePath();
        }

        return null;
    }

    /**
     * The size is read through Display.getDefault() rather than a caller-supplied display. A
     * missing entry gives (0, 0).
     */
    @Override
    public Point getDimensions() {
        if (this.compressedImageEntry == null) {
            return new Point(0, 0);
        }

        final Display display = Display.getDefault();
        return new Point(this.compressedImageEntry.getImageWidth(display), this.compressedImageEntry.getImageHeight(display));
    }

    @Override
    public HDRImage getHDRImage() {
        return this.hdrImage;
    }

    /**
     * @return the compressedImageEntry
     */
    public ImageEntry getImageEntry() {
        return this.compressedImageEntry;
    }

    @Override
    public Image getImageForCanvas(final Display display) {
        if (this.hdrImage == null) {
            return this.compressedImageEntry.getImageForCanvas(display);
        }

        // When HDR data exists, the entry's image is bypassed entirely. A new SWT Image is built
        // on each call from the RGB data at the HDR image's current exposure.
        return new Image(display, this.hdrImage.toRGBImageData());
    }

    /**
     * @see com.belbelio.mali.texturecompressiontool.texture.IComparableImage#getImageIcon(org.eclipse.swt.widgets.Display)
     */
    @Override
    public Image getImageIcon(final Display display) {
        Image image = null;

        // For HDR textures, the exposure is reset to the original only while the icon is built and
        // is then restored. This keeps the icon independent of the user's current exposure
        // adjustment.
        if (this.isHDR) {
            if (this.hdrImage != null) {
                final float adjustedExposure = this.hdrImage.getAdjustedExposure();

                this.hdrImage.revertToOriginalExposure();

                // Create icon image
                image = new Image(display, this.hdrImage.toRGBImageData());

                this.hdrImage.setAdjustedExposure(adjustedExposure); // put back to previous
            }
        } else {
            // Non-HDR textures that still carry an HDRImage are rendered at exposure 0.0. The
            // previous exposure is put back afterwards.
            if (this.hdrImage != null) {
                final float adjustedExposure = this.hdrImage.getAdjustedExposure();

                this.hdrImage.setAdjustedExposure(0.0f);
                image = getImageForCanvas(display);
                this.hdrImage.setAdjustedExposure(adjustedExposure); // put back to previous

            } else { // Image was not and will not be rendered in HDR mode
                image = getImageForCanvas(display);
            }
        }

        // If no image could be produced, for example an HDR texture without hdrImage, the
        // registry's file-not-found icon is returned. Otherwise the image is scaled to 32×32.
        if (image == null) {
            return Activator.getImageFromRegister(display, IconRegistry.FILE_NOT_FOUND_32.getIconPath());
        }

        return IconGenerator.generateScaledIcon(display, image, 32, 32);
    }

    /**
     * @return the parentTextureImageSlice
     */
    public TextureImageSlice getParentTextureImageSlice() {
        return this.parentTextureImageSlice;
    }

    /**
     * Without a parent slice, this returns 0.0f. With one, it returns the parent HDR image's
     * original exposure.
     */
    @Override
    public float getParentTextureOriginalExposure() {
        if (this.parentTextureImageSlice != null) {
            return this.parentTextureImageSlice.getHDRImage().getOriginalExposure();
        }

        return 0.0f;
    }

    @Override
    public String getParentTexturePathExtension() {
        if (this.parentTextureImageSlice != null) {
            return this.parentTextureImageSlice.getParent().getOriginalInfo().getImageExtension();
        }

        return null;
    }

    @Override
    public TextureImage getTextureImage() {

        if (this.parentTextureImageSlice != null) {
            return this.parentTextureImageSlice.getTextureImage();
        }

        return null;
    }

    /**
     * The order of checks matters. Uncompressed and ASTC cases are answered first, and the null
     * codec check must come before the switch, because switching on a null enum throws
     * NullPointerException.
     */
    @Override
    public String getTooltip() {

        if (!this.parentTextureImageSlice.getParent().wasCompressed()) {
            return TextureTooltipNLS.textureImage;
        }

        if (this.parentTextureImageSlice.getParent().wasCompressedByASTC()) {
            return TextureTooltipNLS.textureImageCompressed;
        }

        if (this.parentTextureImageSlice.getParent().getCompressionCodecEnum() == null) {
            return TextureTooltipNLS.mipmapLevel;
        }

        switch (this.parentTextureImageSlice.getParent().getCompressionCodecEnum()) {
            case COMPRESSION_CODEC_ETC1:
                // For ETC1, the text depends on the parent's alpha handling. Each case returns, so
                // control never falls through into the ETC2 case.
                switch (this.parentTextureImageSlice.getParent().getAlphaHandling()) {

                    case ALPHA_IGNORE:
                        return TextureTooltipNLS.colorCompressedTexture;

                    case ALPHA_ATLAS:
                        // A 1×1 atlas gets only the colour text. Larger atlases get the colour and
                        // alpha texts joined by a space.
                        if (isAtlasNotApplicable(Activator.getDisplay())) {
                            return TextureTooltipNLS.atlasColorCompressedTexture;
                        }

                        return String.format("%s %s", TextureTooltipNLS.atlasColorCompressedTexture, //$NON-NLS-1$
                                TextureTooltipNLS.atlasAlphaCompressedTexture);

                    case ALPHA_COMPRESSED_IMAGE:
                        return TextureTooltipNLS.alphaCompressedTexture;

                    case ALPHA_UNCOMPRESSED_IMAGE:
                        return TextureTooltipNLS.alphaUncompressedTexture;
                    // An unrecognised alpha handling value is logged as a warning and yields an
                    // empty tooltip instead of an exception.
                    default:
                        final String message = "Cannot recognise compresion codec:" //$NON-NLS-1$
                                + this.parentTextureImageSlice.getParent().getAlphaHandling();
                        Activator.getLogger().warning(message);
                        return ""; //$NON-NLS-1$
                }
            case COMPRESSION_CODEC_ETC2:
                // The ETC2 text is built by inserting the parent's ETC2 format compression setting
                // into the localized pattern.
                return MessageFormat.format(TextureTooltipNLS.etc2CompressedTexture,
                        parentTextureImageSlice.getParent().getETC2CompressionFormatsEnum()
                        .getCompressionSetting());
            default:
                final String message = "Cannot recognise compresion codec:" + this.parentTextureImageSlice.getParent().getCompressionCodecEnum(); //$NON-NLS-1$
                Activator.getLogger().warning(message);
                return "";
        }
    }

    @Override
    public String getTreeLabelText(final Display display) {
        return getImageEntry().getTreeLabelText();
    }

    /**
     * This returns true only when the parent uses ALPHA_ATLAS and this entry is exactly 1×1. For
     * example, a 1×1 atlas gives true, while a 1×2 atlas or a 1×1 ALPHA_IGNORE texture gives
     * false.
     */
    public boolean isAtlasNotApplicable(final Display display) {

        if (this.parentTextureImageSlice.getParent().getAlphaHandling().equals(AlphaHandling.ALPHA_ATLAS)
                && getImageEntry().getImageHeight(display) == 1
                && getImageEntry().getImageWidth(display) == 1) {
            return true;
        }

        return false;
    }

    /**
     * @see com.belbelio.mali.texturecompressiontool.texture.IComparableImage#isHDR()
     */
    @Override
    public boolean isHDR() {
        return this.isHDR;
    }

    /**
     * @param parentTextureImageSlice the parentTextureImageSlice to set
     */
    public void setParentTextureImageSlice(final TextureImageSlice parentTextureImageSlice) {
        this.parentTextureImageSlice = parentTextureImageSlice;
    }

    private boolean checkIsHdr() {
        if (hdrImage == null) {
            return false;
        }

        return hdrImage.isHDR();
    }

    /**
     * Releases the resources held by the entry. This package-private method is left to code in the
     * same package.
     */
    void dispose() {
        compressedImageEntry.dispose();
    }

    /**
     * Delegates to the entry. Any IOException it raises reaches the caller unchanged.
     */
    void validate() throws IOException {
        this.getImageEntry().validate();
    }

}
