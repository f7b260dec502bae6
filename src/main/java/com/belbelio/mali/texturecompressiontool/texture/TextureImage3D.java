/*
 * Base class for textures made of several z slices read from one source file. It holds the
 * compression settings and the status for the whole texture. Queries about pixels, such as
 * dimensions, HDR data and comparison mipmaps, are answered by the first z slice, while clearing
 * and setting mipmaps are passed on to slices by z index. Icons are built on first use and cached,
 * with status overlays drawn on the base icon; dispose releases them before the subclass frees its
 * slices. Subclasses supply the depth, the fallback checks for how the file was compressed, and
 * slice disposal.
 */
package com.belbelio.mali.texturecompressiontool.texture;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compression.CompressionSettingsController;
import com.belbelio.mali.texturecompressiontool.compressionSettings.AlphaHandling;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressionCodec;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressorType;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETC2CompressionFormats;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETCCompressionMode;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ErrorMetric;
import com.belbelio.mali.texturecompressiontool.compressionSettings.OutputFileFormat;
import com.belbelio.mali.texturecompressiontool.utility.HDRImage;
import com.belbelio.mali.texturecompressiontool.utility.IconRegistry;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public abstract class TextureImage3D implements TextureImage {

    private AlphaHandling alphaHandling;
    private CompressionCodec compressionCodec;
    private CompressorType compressorType;
    private ErrorMetric errorMetric;
    private ETC2CompressionFormats etc2CompressionFormats;
    private ETCCompressionMode etcCompressionMode;
    private boolean generateMipmaps;
    private Image imageIcon;
    private Image imageIconCompressed;
    private Image imageIconInCompression;
    private TextureStatus mipmapsParentTextureStatus;
    private final ImageInfo originalInfo;
    private OutputFileFormat outputFileFormat;
    private final Path sourcePath;
    private TextureStatus textureStatus;

    /**
     * Reading the image info from the path may throw, so construction fails on an unreadable file.
     * Alpha starts as ignored and the status as UNCOMPRESSED. Codec, mode, metric, ETC2 format,
     * output format and compressor stay null, so the string getters return empty strings until
     * they are set.
     */
    protected TextureImage3D(Path sourcePath) throws Exception {
        this.sourcePath = sourcePath;
        originalInfo = new ImageInfo(sourcePath);
        alphaHandling = AlphaHandling.ALPHA_IGNORE;
        textureStatus = TextureStatus.UNCOMPRESSED;
    }

    @Override
    public void clearMipMaps() {
        // Clears the mipmaps on every z slice, not only the first.
        for (TextureImageSlice slice : getZSlices()) {
            slice.clearMipMaps();
        }
    }

    @Override
    public final void dispose() {
        // The null and isDisposed guards let dispose run before any icon has been built, and again
        // after an earlier dispose.
        if (imageIconCompressed != null && !imageIconCompressed.isDisposed()) {
            imageIconCompressed.dispose();
        }
        if (imageIconInCompression != null && !imageIconInCompression.isDisposed()) {
            imageIconInCompression.dispose();
        }
        if (imageIcon != null && !imageIcon.isDisposed()) {
            imageIcon.dispose();
        }

        // The subclass frees slice resources only after this object's own three icons are
        // released.
        disposeSlices();
    }

    @Override
    public final String formattedImageInfo(Display display) {
        // Joins the last path segment and the activator's formatted size of the source file with a
        // space; the display argument plays no part.
        return String.format("%s %s", sourcePath.lastSegment(), Activator.getFileSize(sourcePath.toFile()));
    }

    @Override
    public final AlphaHandling getAlphaHandling() {
        return alphaHandling;
    }

    @Override
    public final String getCompressionCodec() {
        // Returns an empty string rather than null when no codec is chosen; the other string
        // setting getters below follow the same rule.
        return compressionCodec != null ? compressionCodec.getCompressionSetting() : "";
    }

    @Override
    public final CompressionCodec getCompressionCodecEnum() {
        return compressionCodec;
    }

    @Override
    public final String getCompressionMode() {
        return etcCompressionMode != null ? etcCompressionMode.getCompressionSetting() : "";
    }

    @Override
    public TextureImageSlice getCurrentTextureImageSlice() {
        // A 3D texture always reports its first z slice as the current one.
        return getFirstZSlice();
    }

    @Override
    public final Point getDimensions() {
        // Dimensions and HDR data come from the first z slice alone, so every slice is taken to
        // share them.
        return getFirstZSlice().getDimensions();
    }

    @Override
    public final String getErrorMetric() {
        return errorMetric != null ? errorMetric.getCompressionSetting() : "";
    }

    @Override
    public final String getETC2CompressionFormats() {
        return etc2CompressionFormats != null ? etc2CompressionFormats.getCompressionSetting() : "";
    }

    @Override
    public final ETC2CompressionFormats getETC2CompressionFormatsEnum() {
        return etc2CompressionFormats;
    }

    @Override
    public final boolean getGenerateMipmaps() {
        return generateMipmaps;
    }

    @Override
    public final HDRImage getHDRImage() {
        return getFirstZSlice().getHDRImage();
    }

    public abstract int getImageDepth();

    @Override
    public final Image getImageIcon(Display display) {
        // Only a 3D texture gets its own cached icon with the 3D overlay; otherwise the first
        // slice's icon is returned directly and this cache is not filled.
        if (is3DTexture()) {
            if ((imageIcon == null) || imageIcon.isDisposed()) {
                final Image image = getImageForCanvas(display);
                // With no canvas image, the file-not-found icon from the registry is returned and
                // nothing is cached, so the next call tries again.
                if (image == null) {
                    return Activator.getImageFromRegister(display, IconRegistry.FILE_NOT_FOUND_32.getIconPath());
                }

                // The 3D overlay is drawn on the first slice's icon, and the result is kept until
                // it is disposed.
                imageIcon = TextureImageHelper.createOverlayedImage(display, getFirstZSlice().getImageIcon(display),
                        IconRegistry.ICON_3D.getIconPath());
            }

            return imageIcon;
        } else {
            return getFirstZSlice().getImageIcon(display);
        }
    }

    @Override
    public final Image getImageIconCompressed(Display display) {
        // Built once from the base icon plus the done-status overlay, then reused until disposed.
        if ((imageIconCompressed == null) || imageIconCompressed.isDisposed()) {
            imageIconCompressed = TextureImageHelper.createOverlayedImage(display, getImageIcon(display),
                    IconRegistry.ICON_STATUS_DONE.getIconPath());
        }

        return imageIconCompressed;
    }

    @Override
    public final Image getImageIconInCompression(Display display) {
        // Built once from the base icon plus the in-compression overlay, then reused until
        // disposed.
        if ((imageIconInCompression == null) || imageIconInCompression.isDisposed()) {
            imageIconInCompression = TextureImageHelper.createOverlayedImage(display, getImageIcon(display),
                    IconRegistry.ICON_STATUS_IN_COMPRESSION.getIconPath());
        }

        return imageIconInCompression;
    }

    @Override
    public Mipmap getMipMapForComparison(int i) {
        // Comparison mipmaps come only from the first z slice; the index is passed straight to
        // that slice's list.
        return getFirstZSlice().getMipMapForComparison(i);
    }

    @Override
    public int getMipMapForComparisonCount() {
        return getFirstZSlice().getMipMapForComparisonCount();
    }

    @Override
    public final TextureStatus getMipmapsParentTextureStatus() {
        return mipmapsParentTextureStatus;
    }

    @Override
    public final ImageInfo getOriginalInfo() {
        return originalInfo;
    }

    @Override
    public final String getOutputFileFormat() {
        return outputFileFormat != null ? outputFileFormat.getCompressionSetting() : "";
    }

    @Override
    public final float getParentTextureOriginalExposure() {
        // Always zero, in line with isRGBETexture always being false for this type.
        return 0f;
    }

    @Override
    public final String getParentTexturePathExtension() {
        return originalInfo.getImageExtension();
    }

    @Override
    public String getPathForCompression() {
        // Compression works on the absolute path held by the image info read at construction.
        return getOriginalInfo().getAbsolutePath();
    }

    public Path getSourcePath() {
        return sourcePath;
    }

    @Override
    public TextureImage getTextureImage() {
        return this;
    }

    @Override
    public final TextureStatus getTextureStatus() {
        return textureStatus;
    }

    @Override
    public final String getTooltip() {
        // Three cases: compressed with status COMPRESSED gives the compressed text; compressed
        // with any other status, for example UNCOMPRESSED for a file that was already compressed,
        // gives the loaded-as-compressed text; anything else gives the plain texture text.
        if (wasCompressed()) {
            if (textureStatus == TextureStatus.COMPRESSED) {
                return TextureTooltipNLS.textureImageCompressed;
            }
            return TextureTooltipNLS.textureImageLoadedAsCompressed;
        }
        return TextureTooltipNLS.textureImage;
    }

    @Override
    public final boolean isRGBETexture() {
        return false;
    }

    @Override
    public final void setAlphaHandling(AlphaHandling alphaHandling) {
        this.alphaHandling = alphaHandling;
    }

    @Override
    public final void setCompressionCodec(CompressionCodec compressionCodec) {
        this.compressionCodec = compressionCodec;
    }

    @Override
    public final void setCompressionMode(ETCCompressionMode compressionMode) {
        etcCompressionMode = compressionMode;
    }

    @Override
    public final void setCompressorType(CompressorType compressorType) {
        this.compressorType = compressorType;
    }

    @Override
    public final void setErrorMetric(ErrorMetric errorMetric) {
        this.errorMetric = errorMetric;
    }

    @Override
    public final void setETC2CompressionFormats(ETC2CompressionFormats etc2CompressionFormat) {
        etc2CompressionFormats = etc2CompressionFormat;
    }

    @Override
    public final void setGenerateMipmaps(boolean generateMipmaps) {
        this.generateMipmaps = generateMipmaps;
    }

    @Override
    public void setMipmaps(Map<Integer, List<Mipmap>> mipmapsMap) {
        // Precondition: the map needs an entry for every index from 0 to depth minus one. A
        // missing key yields null, which is handed to that slice as its mipmap list. Example:
        // depth 3 reads keys 0, 1 and 2.
        for (int i = 0; i < getImageDepth(); i++) {
            TextureImageSlice slice = this.getZSliceAt(i);
            List<Mipmap> mipmaps = mipmapsMap.get(i);
            slice.setMipmaps(mipmaps);
        }

    }

    @Override
    public final void setMipmapsParentTextureStatus(TextureStatus mipmapsParentTextureStatus) {
        this.mipmapsParentTextureStatus = mipmapsParentTextureStatus;
    }

    @Override
    public final void setOutputFileFormat(OutputFileFormat outputFileFormat) {
        this.outputFileFormat = outputFileFormat;
    }

    @Override
    public final void setTextureStatus(TextureStatus textureStatus) {
        // The new status is stored later, on the UI thread, so getTextureStatus called right after
        // this may still return the old value. Listeners are notified only after the field has
        // changed.
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                TextureImage3D.this.textureStatus = textureStatus;
                CompressionSettingsController.INSTANCE.fireTextureImageChanged(TextureImage3D.this);
            }
        });
    }

    @Override
    public final String toString() {
        if (originalInfo != null) {
            // Adds the image name to the default object text, for example the default text
            // followed by "_brick.ktx".
            return String.format("%s_%s", super.toString(), originalInfo.getImageNameWithExtension());
        } else {
            return super.toString();
        }
    }

    @Override
    public final boolean wasCompressed() {
        // True when either compressor check below holds, so a texture set to ETC or ASTC counts as
        // compressed.
        if (wasCompressedByETC() || wasCompressedByASTC()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean wasCompressedByASTC() {
        // A compressor type that has been set explicitly wins. Example: ETC makes this false and
        // the ETC check true. Only while it is null does the subclass inspect the loaded file.
        if (compressorType != null) {
            if (compressorType == CompressorType.ASTC) {
                return true;
            } else {
                return false;
            }
        } else {
            return _wasCompressedByASTC();
        }
    }

    @Override
    public boolean wasCompressedByETC() {
        // Same rule as the ASTC check, but left overridable, unlike that one.
        if (compressorType != null) {
            if (compressorType == CompressorType.ETC) {
                return true;
            } else {
                return false;
            }
        } else {
            return _wasCompressedByETC();
        }
    }

    /**
     * Fallback checks used only while no compressor type has been set.
     */
    protected abstract boolean _wasCompressedByASTC();

    protected abstract boolean _wasCompressedByETC();

    protected abstract void disposeSlices();

}
