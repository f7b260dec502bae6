package com.belbelio.mali.texturecompressiontool.texture;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.treeview.OverlayImageIcon;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class TextureImageHelper {
    /**
     * Looks up the overlay image in the activator's registry by path and returns the composite
     * that OverlayImageIcon builds from the base image and that overlay.
     */
    public static Image createOverlayedImage(Display display, Image image, String path) {
        Image overlayImage = Activator.getImageFromRegister(display, path);
        OverlayImageIcon compositeIcon = new OverlayImageIcon(image, overlayImage);
        return compositeIcon.getImage();
    }
}
