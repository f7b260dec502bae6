package com.belbelio.mali.texturecompressiontool.treeview;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * An icon made of a base image with an overlay image drawn over its bottom right corner.
 */
public class OverlayImageIcon extends CompositeImageDescriptor {

    private final Image baseImage;
    private final Image overlayImage;

    public OverlayImageIcon(Image baseImage, Image overlayImage) {
        this.baseImage = baseImage;
        this.overlayImage = overlayImage;
    }

    @Override
    protected void drawCompositeImage(int width, int height) {
        drawImage(createCachedImageDataProvider(baseImage), 0, 0);
        final Point overlaySize = getSize(overlayImage);
        drawImage(createCachedImageDataProvider(overlayImage), width - overlaySize.x, height - overlaySize.y);
    }

    @Override
    protected Point getSize() {
        return getSize(baseImage);
    }

    private static Point getSize(Image image) {
        return new Point(image.getBounds().width, image.getBounds().height);
    }

    /**
     * @return a new image: the base image with the overlay drawn over it
     */
    public Image getImage() {
        return createImage();
    }
}
