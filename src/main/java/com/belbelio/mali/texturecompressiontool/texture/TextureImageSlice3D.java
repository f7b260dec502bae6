/*
 * One z layer of a 3D texture, built from its own pixel data. It makes a canvas image and a 32 by
 * 32 icon on first use and caches both. It keeps uncompressed mipmap data per level of detail, and
 * it swaps in new mipmap lists, disposing old mipmaps whose file paths are no longer in use.
 * Exposure, the file extension and the tooltip are taken from the parent texture.
 */
package com.belbelio.mali.texturecompressiontool.texture;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compression.CompressionSettingsController;
import com.belbelio.mali.texturecompressiontool.utility.IconRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public abstract class TextureImageSlice3D implements TextureImageSlice {

    private final ImageData imageData;
    private Image imageForCanvas;
    private Image imageIcon;
    private List<Mipmap> mipmaps;
    private final ImageEntryData originalImageEntry;
    private final TextureImage3D parent;
    /**
     * No entries are ever evicted; a put for the same level replaces the earlier data.
     */
    private Map<Integer, ImageData> uncompressedMipMapCache = new HashMap<>();
    private final int zIndex;

    public TextureImageSlice3D(TextureImage3D parent, int zIndex, ImageData imageData) {
        this.parent = parent;
        this.zIndex = zIndex;
        this.imageData = imageData;
        this.mipmaps = new ArrayList<>();
        // The entry shares the parent's source path, so every slice of one texture points to the
        // same file.
        this.originalImageEntry = new ImageEntryData(parent.getSourcePath(), imageData, null);
    }

    @Override
    public void clearMipMaps() {
        setMipmaps(new ArrayList<Mipmap>());
    }

    public final void dispose() {
        if (imageForCanvas != null && !imageForCanvas.isDisposed()) {
            imageForCanvas.dispose();
        }
        if (imageIcon != null && !imageIcon.isDisposed()) {
            imageIcon.dispose();
        }

        // Clearing the mipmaps disposes every current mipmap and fires a change event for the
        // parent before the subclass hook runs.
        clearMipMaps();
        disposeSlice();
    }

    @Override
    public final String formattedImageInfo(Display display) {
        return parent.formattedImageInfo(display);
    }

    @Override
    public ImageData getCachedUncompressedMipmap(int levelOfDetail) {
        // Returns null for a level that was never cached; use hasCachedUncompressedMipmap to tell
        // that apart from a stored null.
        return uncompressedMipMapCache.get(levelOfDetail);
    }

    @Override
    public TextureImageSlice getCurrentTextureImageSlice() {
        return this;
    }

    @Override
    public final Image getImageForCanvas(Display display) {
        if ((imageForCanvas == null) || imageForCanvas.isDisposed()) {
            imageForCanvas = new Image(display, imageData);
        }

        return imageForCanvas;
    }

    @Override
    public final Image getImageIcon(Display display) {
        if ((imageIcon == null) || imageIcon.isDisposed()) {
            final Image image = getImageForCanvas(display);
            if (image == null) {
                return Activator.getImageFromRegister(display, IconRegistry.FILE_NOT_FOUND_32.getIconPath());
            }

            // The icon is always squashed to 32 by 32 whatever the aspect ratio; for example, 256
            // by 128 pixels also becomes 32 by 32.
            final ImageData iconData = image.getImageData().scaledTo(32, 32);
            imageIcon = new Image(display, iconData);
        }

        return imageIcon;
    }

    @Override
    public final Image getImageIconForSlice(Display display) {
        return this.getImageIcon(display);
    }

    @Override
    public Mipmap getMipMapForComparison(int i) {
        return mipmaps.get(i);
    }

    @Override
    public int getMipMapForComparisonCount() {
        return mipmaps.size();
    }

    @Override
    public final List<Mipmap> getMipmaps() {
        return mipmaps;
    }

    @Override
    public final ImageEntry getOriginalImageEntry() {
        return originalImageEntry;
    }

    @Override
    public final TextureImage getParent() {
        return parent;
    }

    @Override
    public final float getParentTextureOriginalExposure() {
        return parent.getParentTextureOriginalExposure();
    }

    @Override
    public final String getParentTexturePathExtension() {
        return parent.getParentTexturePathExtension();
    }

    @Override
    public TextureImage getTextureImage() {
        return this.parent;
    }

    @Override
    public final String getTooltip() {
        return parent.getTooltip();
    }

    @Override
    public final String getTreeLabelText(Display display) {
        // Produces labels such as "Z-Index 3" from the slice's z index.
        return String.format("Z-Index %s", this.zIndex);
    }

    @Override
    public final int getZIndex() {
        return zIndex;
    }

    @Override
    public boolean hasCachedUncompressedMipmap(int levelOfDetail) {
        return uncompressedMipMapCache.containsKey(levelOfDetail);
    }

    @Override
    public void setCachedUncompressedMipmap(int levelOfDetail, ImageData imageData) {
        uncompressedMipMapCache.put(levelOfDetail, imageData);
    }

    @Override
    public void setMipmaps(List<Mipmap> newMipmaps) {
        List<Mipmap> oldMipmaps = mipmaps;

        for (Mipmap mipMap : newMipmaps) {
            // Each incoming mipmap is re-parented to this slice before the list is swapped, so
            // listeners fired below already see the new links.
            mipMap.setParentTextureImageSlice(this);
        }

        mipmaps = newMipmaps;

        // Listeners are told about the parent texture before the old mipmaps are disposed.
        CompressionSettingsController.INSTANCE.fireTextureImageChanged(parent);

        // dispose old mip map instances
        for (Mipmap oldMipMap : oldMipmaps) {
            boolean canOldMipmapBeDisposed = true;
            // Old mipmaps are compared with new ones by absolute OS path, not by identity.
            // Example: old {a, b} and new {b, c} disposes only a; the old instance for b survives
            // because a new mipmap shares its path.
            final String oldMipmapPathOS = oldMipMap.getMipmapPath().makeAbsolute().toOSString();

            for (Mipmap currentNewMipmap : newMipmaps) {
                if (currentNewMipmap.getMipmapPath().makeAbsolute().toOSString().equals(oldMipmapPathOS)) {
                    canOldMipmapBeDisposed = false;
                    break;
                }
            }

            if (canOldMipmapBeDisposed) {
                oldMipMap.dispose();
            }
        }
    }

    /**
     * Hook for the subclass to free its own resources; it runs last in dispose.
     */
    protected abstract void disposeSlice();

}
