package com.belbelio.mali.texturecompressiontool.texture;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;

/**
 * Makes the icons of the textures shown in the tree.
 */
public class IconGenerator {

    /**
     * Scales an image to fit an icon of the given size, keeping its aspect ratio and centring it
     * on a transparent background. The given image is left untouched.
     *
     * @return a new image of width x height pixels
     */
    public static Image generateScaledIcon(Display display, Image image, int width, int height) {
        final ImageData source = image.getImageData();
        final double scale = Math.min((double) width / source.width, (double) height / source.height);
        final int scaledWidth = Math.max(1, (int) Math.round(source.width * scale));
        final int scaledHeight = Math.max(1, (int) Math.round(source.height * scale));
        final ImageData scaled = source.scaledTo(scaledWidth, scaledHeight);

        final ImageData icon = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
        icon.alphaData = new byte[width * height];
        final int offsetX = (width - scaledWidth) / 2;
        final int offsetY = (height - scaledHeight) / 2;
        for (int y = 0; y < scaledHeight; y++) {
            for (int x = 0; x < scaledWidth; x++) {
                final int pixel = scaled.getPixel(x, y);
                icon.setPixel(offsetX + x, offsetY + y, icon.palette.getPixel(scaled.palette.getRGB(pixel)));
                icon.setAlpha(offsetX + x, offsetY + y, pixel == scaled.transparentPixel ? 0 : scaled.getAlpha(x, y));
            }
        }
        return new Image(display, icon);
    }
}
