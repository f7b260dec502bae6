package com.belbelio.mali.texturecompressiontool.texture;

import static java.lang.Math.ceil;
import static java.lang.Math.floor;

import com.belbelio.mali.texturecompressiontool.utility.RGBEImage;

import org.eclipse.swt.graphics.ImageData;

/**
 * Generic {@link UncompressedMipmap} for {@link RGBEImage}
 */
public class UncompressedRGBEMipmap extends UncompressedMipmap {

    /**
     * Source image. All scaled pixels are sampled from it.
     */
    private RGBEImage base;
    /**
     * Cached scaled image. It is built on the first getRGBEImage call when the size differs, then
     * reused.
     */
    private RGBEImage rgbeImage;

    /**
     * Creates a generic {@link UncompressedMipmap} for {@link RGBEImage}
     *
     * @param rgbeImage {@link RGBEImage} to be used.
     * @param lod       Level of detail to be calculated.
     */
    public UncompressedRGBEMipmap(RGBEImage rgbeImage, int lod) {
        base = rgbeImage;
        width = calcDimension(rgbeImage.getWidth(), lod);
        height = calcDimension(rgbeImage.getHeight(), lod);
        // Source pixels per target pixel, horizontally. For example, a base width of 100 and a
        // width of 25 give pw = 4.
        pw = (float) rgbeImage.getWidth() / width;
        ph = (float) rgbeImage.getHeight() / height;
    }

    /**
     * Creates a generic {@link UncompressedMipmap} for {@link RGBEImage}
     *
     * @param rgbeImage {@link RGBEImage} to be used.
     * @param width     Width of mipmaps.
     * @param height    Height of mipmaps.
     */
    public UncompressedRGBEMipmap(RGBEImage rgbeImage, int width, int height) {
        base = rgbeImage;
        this.width = width;
        this.height = height;
        pw = (float) rgbeImage.getWidth() / width;
        ph = (float) rgbeImage.getHeight() / height;
    }

    @Override
    public ImageData getImageData() {
        return getRGBEImage().toRGBImageData();
    }

    /**
     * Gets the scaled {@link RGBEImage}.
     *
     * @return scaled {@link RGBEImage}.
     */
    public RGBEImage getRGBEImage() {
        // A 1:1 ratio returns the base image itself, not a scaled copy.
        if (pw == 1 && ph == 1) return base;

        // The result is built once. Later changes to base do not reach this cached image.
        if (rgbeImage == null) {
            rgbeImage = new RGBEImage(width, height, null, 0f);
            float baseAdjustedExposure = base.getAdjustedExposure();
            // Set Adjusted Exposure of preScaledImage to zero
            base.setAdjustedExposure(0f);
            for (int x = 0; x < width; ++x) {
                for (int y = 0; y < height; ++y) {
                    rgbeImage.setPixel(x, y, getPixel(x, y));
                }
            }
            // Set Adjusted Exposure of preScaledImage back to previous value.
            base.setAdjustedExposure(baseAdjustedExposure);
        }
        return rgbeImage;
    }

    private float[] getBasePixel(int x, int y) {
        return base.getPixel(x, y);
    }

    /**
     * Box filter. Target pixel (x, y) covers the source rectangle [x0, x1) by [y0, y1). Each
     * source pixel is weighted by the area it shares with that rectangle. For example, with pw =
     * 1.5 and x = 1, x0 = 1.5 and x1 = 3.0. Column 1 gets weight 0.5 and column 2 gets weight 1,
     * and the weights sum to pw.
     */
    private float[] getPixel(int x, int y) {
        double r = 0.0, g = 0.0, b = 0.0;
        double y0 = ph * y;
        double x0 = pw * x;
        double y1 = ph * (y+1);
        double x1 = pw * (x+1);

        // contribution of left top border
        if (!(ceil(y0) == y0)){
            if (!(ceil(x0) == x0)){
                float[] f = getBasePixel((int) floor(x0), (int) floor(y0));
                r += (ceil(y0) - y0) * (ceil(x0) - x0) * f[0];
                g += (ceil(y0) - y0) * (ceil(x0) - x0) * f[1];
                b += (ceil(y0) - y0) * (ceil(x0) - x0) * f[2];
            }

            // contribution of top border
            for(int xb = (int) ceil(x0); xb < (int) floor(x1); xb++){
                float[] f = getBasePixel(xb, (int) floor(y0));
                r += (ceil(y0) - y0) * f[0];
                g += (ceil(y0) - y0) * f[1];
                b += (ceil(y0) - y0) * f[2];
            }

            // contribution of right top border
            if ((!(floor(x1) == x1)) && (!((int) x1 == base.getWidth()))) {
                float[] f = getBasePixel((int) floor(x1), (int) floor(y0));
                r += (ceil(y0) - y0) * (x1 - floor(x1)) * f[0];
                g += (ceil(y0) - y0) * (x1 - floor(x1)) * f[1];
                b += (ceil(y0) - y0) * (x1 - floor(x1)) * f[2];
            }
        }
        // Source rows fully covered vertically carry weight 1 in y.
        for(int yb = (int) ceil(y0); yb<(int) floor(y1); yb++) {
            // contribution of left border
            if(!(ceil(x0) == x0)){
                float[] f = getBasePixel((int) floor(x0), yb);
                r += (ceil(x0) - x0) * f[0];
                g += (ceil(x0) - x0) * f[1];
                b += (ceil(x0) - x0) * f[2];
            }
            //contribution of middle pixels
            for(int xb = (int) ceil(x0); xb < (int) floor(x1); xb++){
                float[] f = getBasePixel(xb, yb);
                r += f[0];
                g += f[1];
                b += f[2];
            }

            //contribution of right border
            if ((!(floor(x1) == x1)) && (!((int) x1 == base.getWidth()))) {
                float[] f = getBasePixel((int) floor(x1), yb);
                r += (x1 - floor(x1)) * f[0];
                g += (x1 - floor(x1)) * f[1];
                b += (x1 - floor(x1)) * f[2];
            }
        }
        // contribution of left bottom border
        if ((!(floor(y1) == y1)) && (!((int) y1 == base.getHeight()))) {
            if (!(ceil(x0) == x0)) {
                float[] f = getBasePixel((int) floor(x0), (int) floor(y1));
                r += (y1 - floor(y1)) * (ceil(x0) - x0) * f[0];
                g += (y1 - floor(y1)) * (ceil(x0) - x0) * f[1];
                b += (y1 - floor(y1)) * (ceil(x0) - x0) * f[2];
            }

            // contribution of bottom border
            for (int xb = (int) ceil(x0); xb < (int) floor(x1); xb++) {
                float[] f = getBasePixel(xb, (int) floor(y1));
                r += (y1 - floor(y1)) * f[0];
                g += (y1 - floor(y1)) * f[1];
                b += (y1 - floor(y1)) * f[2];
            }

            // contribution of right bottom border
            if ((!(floor(x1) == x1)) && (!((int) x1 == base.getWidth()))) {
                float[] f = getBasePixel((int) floor(x1), (int) floor(y1));
                r += (y1 - floor(y1)) * (x1 - floor(x1)) * f[0];
                g += (y1 - floor(y1)) * (x1 - floor(x1)) * f[1];
                b += (y1 - floor(y1)) * (x1 - floor(x1)) * f[2];
            }

        }

        // Scaling by all pixels
        r = r/(pw*ph);
        g = g/(pw*ph);
        b = b/(pw*ph);

        return new float[]{(float) r, (float) g, (float) b };
    }

}
