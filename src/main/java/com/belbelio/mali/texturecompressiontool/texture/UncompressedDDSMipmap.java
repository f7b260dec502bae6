package com.belbelio.mali.texturecompressiontool.texture;

import com.belbelio.mali.texturecompressiontool.utility.ArraysUtils;
import com.belbelio.mali.texturecompressiontool.utility.DDSHeader;
import com.belbelio.mali.texturecompressiontool.utility.DDSHeaderDXT10;
import com.belbelio.mali.texturecompressiontool.utility.DDSImage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.ImageData;

/**
 * Box-filtered mipmap of a DDSImage. Each output pixel averages the base texels its rectangle
 * covers, and a texel that is only partly covered counts by the covered fraction.
 */
public class UncompressedDDSMipmap extends UncompressedMipmap
{
    private DDSImage base;
    private DDSImage ddsImage;

    /**
     * Writes one DDS file. It starts with the first slice's header, plus the DX10 extension when
     * that header uses one, sized for this level and slice count. Every slice's image bytes follow
     * in list order. Only the first slice decides header and format.
     */
    public static byte[] toBytes(boolean volumeTexture, List<UncompressedDDSMipmap> zSlices)
    {
        // A plain texture has exactly one slice and a volume texture has one or more. With asserts
        // off, an empty list fails at get(0).
        assert !volumeTexture && zSlices.size() == 1 || volumeTexture && zSlices.size() >= 1;

        UncompressedDDSMipmap firstSlice = zSlices.get(0);
        DDSHeader ddsHeader = new DDSHeader(firstSlice.base.getDDSHeader());
        DDSHeaderDXT10 ddsHeaderDXT10 = null;

        int size;
        int ddsImagesSize = 0;

        for (UncompressedDDSMipmap slice : zSlices)
            ddsImagesSize += slice.ddsImage.getSize();

        // 128 bytes of magic and header, plus 20 bytes of DX10 extension when used
        if (ddsHeader.isDX10FormatUsed())
        {
            ddsHeaderDXT10 = new DDSHeaderDXT10(firstSlice.base.getDDSHeaderDXT10());
            // 128 bytes of magic and header plus the 20-byte extension. The slice bytes must add
            // up to ddsImagesSize, or the copies below will not fill the array exactly.
            size = 148 + ddsImagesSize;
        }
        else
            size = 128 + ddsImagesSize;

        // Size and format fields come from the first slice only. Depth then becomes the slice
        // count.
        ddsHeader.updateWithMipmapData(firstSlice.ddsImage, ddsHeaderDXT10);
        ddsHeader.updateWith3DData(volumeTexture, zSlices.size());

        byte[] bytes = new byte[size];
        int targetIndex = 0;

        ArraysUtils.copyAllFromTo(ddsHeader.toBytes(), bytes, targetIndex);
        // Moves on by a fixed 128, the same figure used in the size sum above.
        targetIndex += 128;

        if (ddsHeader.isDX10FormatUsed())
        {
            assert ddsHeaderDXT10 != null;
            ArraysUtils.copyAllFromTo(ddsHeaderDXT10.toBytes(), bytes, targetIndex);
            targetIndex += DDSHeaderDXT10.SIZE;
        }

        // Slices are packed back to back with no padding, each starting where the previous one
        // ended.
        for (UncompressedDDSMipmap slice : zSlices)
        {
            byte[] sBytes =  slice.ddsImage.toBytes();
            ArraysUtils.copyAllFromTo(sBytes, bytes, targetIndex);
            targetIndex += sBytes.length;
        }

        return bytes;
    }


    /**
     * Uses the displayed form, so a single-channel 16-bit image keeps the resampled level rather
     * than the L16 copy.
     */
    public UncompressedDDSMipmap(DDSImage ddsImage, int lod)
    {
        this(ddsImage, lod, true);
    }

    public UncompressedDDSMipmap(DDSImage ddsImage, int lod, boolean isUncompressedMipmapDisplayed)
    {
        this.base = ddsImage;
        // Each level halves the base size and never goes below 1. A 256x64 base at lod 7 gives
        // 2x1.
        width = calcDimension(ddsImage.getWidth(), lod);
        height = calcDimension(ddsImage.getHeight(), lod);
        // Base texels per output pixel: 256 wide at lod 2 gives 64 and pw 4.0. The division is in
        // float, so pw is inexact when the sizes do not divide evenly. A box edge can then land
        // slightly past the base edge, and the width and height tests in the row code stop that
        // index from being read.
        pw = ddsImage.getWidth() / (float) width;
        ph = ddsImage.getHeight() / (float) height;

        // pw and ph must already be set, and ddsImage must still be null, so that getDDSImage
        // builds the level instead of returning a cached one.
        this.ddsImage = getDDSImage();
        // The L16 copy reads from the level assigned just above, so it must come after it.
        if (base.getDdsComponents() == 1 && base.getBytesPerComponent() == 2 && !isUncompressedMipmapDisplayed)
            this.ddsImage = getL16DDSImage();
    }

    /**
     * Resamples to an explicit size instead of a mipmap level. A size larger than the base gives
     * pw or ph below 1.
     */
    @SuppressWarnings("unused")
    public UncompressedDDSMipmap(DDSImage ddsImage, int width, int height, boolean isUncompressedMipmapDisplayed)
    {
        this.base = ddsImage;
        this.width = width;
        this.height = height;
        pw = ddsImage.getWidth() / (float) width;
        ph = ddsImage.getHeight() / (float) height;
        this.ddsImage = getDDSImage();
        if (base.getDdsComponents() == 1 && base.getBytesPerComponent() == 2 && !isUncompressedMipmapDisplayed)
            this.ddsImage = getL16DDSImage();
    }

    /**
     * Leaves base, sizes and ratios unset. They must be filled before getDDSImage, which reads
     * base.
     */
    protected UncompressedDDSMipmap()
    {
    }

    /**
     * Builds the level once and caches it; the set...ImageData helpers store it in ddsImage. At a
     * 1:1 ratio the base image itself is returned, so the two are shared.
     */
    public DDSImage getDDSImage()
    {
        if (ddsImage != null)
            return ddsImage;

        if ((pw == 1) && (ph == 1))
            return base;

        // One-byte components are averaged as integers and keep the base component count. Wider
        // components are averaged as floats into four components.
        if (base.getBytesPerComponent() == 1)
            setIntImageData();
        else
            setFloatImageData();

        ddsImage.checkIsHDR();
        return ddsImage;
    }

    @Override
    public ImageData getImageData()
    {
        return getDDSImage().toRGBImageData();
    }

    /**
     * Writes this level alone as a single-slice, non-volume DDS file.
     */
    public byte[] toBytes()
    {
        List<UncompressedDDSMipmap> list = new ArrayList<>();
        list.add(this);

        return UncompressedDDSMipmap.toBytes(false, list);
    }

    /**
     * Adds the partly covered bottom row of the box. Each texel counts by bottom - floor(bottom),
     * and the corner texels are further scaled by their horizontal fraction. components is indexed
     * 0..3, so base float pixels must hold at least four values.
     */
    private void calculateBottomRow(double left, double bottom, double right, double[] components)
    {
        /*
        * Case 1: Bottom left pixel
        */
        if (ceil(left) != left)
        {
            // (Floor Q11, Ceil P11)
            float[] pixel = getBaseFloatPixel((int) floor(left), (int) floor(bottom));
            for (int i = 0; i < 4; i++)
                components[i] += (bottom - floor(bottom)) * (ceil(left) - left) * pixel[i];
        }

        /*
         * Case 2: Remaining pixels
         */
        for (int bx = (int) ceil(left); bx < (int) floor(right); bx++)
        {
            float[] pixel = getBaseFloatPixel(bx, (int) floor(bottom));
            for (int i = 0; i < 4; i++)
                components[i] += (bottom - floor(bottom)) * pixel[i];
        }

        /*
         * Case 3: Bottom-Right pixel
         */
        if (floor(right) != right && (int) right != base.getWidth())
        {
            float[] pixel = getBaseFloatPixel((int) floor(right), (int) floor(bottom));
            for (int i = 0; i < 4; i++)
                components[i] += (bottom - floor(bottom)) * (right - floor(right)) * pixel[i];
        }
    }

    /**
     * Adds the partly covered top row. Each texel counts by ceil(top) - top, and the corners are
     * also scaled by their horizontal fraction.
     */
    private void calculateFirstRow(double left, double top, double right, double[] components)
    {
        /*
        * Case 1: Top left pixel
        */
        if (ceil(left) != left)
        {
            float[] pixel = getBaseFloatPixel((int) floor(left), (int) floor(top));
            for (int i = 0; i < 4; i++)
                components[i] += (ceil(top) - top) * (ceil(left) - left) * pixel[i];
        }

        /*
        * Case 2: Remaining pixels
        */
        for (int bx = (int) ceil(left); bx < (int) floor(right); bx++)
        {
            float[] pixel = getBaseFloatPixel(bx, (int) floor(top));
            for (int i = 0; i < 4; i++)
                components[i] += (ceil(top) - top) * pixel[i];
        }

        /*
        * Case 3: Top-Right pixel
        */
        if (floor(right) != right && (int) right != base.getWidth())
        {
            float[] pixel = getBaseFloatPixel((int) floor(right), (int) floor(top));
            for (int i = 0; i < 4; i++)
                components[i] += (ceil(top) - top) * (right - floor(right)) * pixel[i];
        }
    }

    /**
     * Adds one fully covered row, where only the two end texels can count by less than 1.
     */
    private void calculateInnerRows(double left, double right, double[] components, int row)
    {
        /*
        * Case 1: Left most pixel
        */
        if (ceil(left) != left)
        {
            float[] pixel = getBaseFloatPixel((int) floor(left), row);
            for (int i = 0; i < 4; i++)
                components[i] += (ceil(left) - left) * pixel[i];
        }

        /*
        * Case 2: Remaining pixels
        */
        for (int bx = (int) ceil(left); bx < (int) floor(right); bx++)
        {
            float[] pixel = getBaseFloatPixel(bx, row);
            for (int i = 0; i < 4; i++)
                components[i] += pixel[i];
        }

        /*
        * Case 3: Right most pixel
        */
        if (floor(right) != right && (int) right != base.getWidth())
        {
            float[] pixel = getBaseFloatPixel((int) floor(right), row);
            for (int i = 0; i < 4; i++)
                components[i] += (right - floor(right)) * pixel[i];
        }
    }

    private float[] getBaseFloatPixel(int x, int y)
    {
        return base.getFloatPixel(x, y);
    }

    private int[] getBaseIntPixel(int x, int y)
    {
        return base.getIntPixel(x, y);
    }

    /**
     * Output pixel (x, y) covers the base rectangle from (pw*x, ph*y) to (pw*(x+1), ph*(y+1)).
     */
    private float[] getFloatPixel(int x, int y)
    {
        /* Maps a pixel on to the base input texture pixels and calculates
        * that pixels RGB color as a weighted average of those pixels.
        *
        * There are sixteen different ways the box can be positioned with respect
        * to the pixel boundaries.  Below is a breakdown of what each case covers
        * and the basic approach used to "average" the pixels together.
        *
        * +------+------+
        * | 0,0  | 1,0  |
        * |   +--------+
        * +---|--+ 0,1 |
        * | 0,1  |   |  |
        * +------+---+  |
        *          |    |
        *          +----+
        * A box that is fully contained by boundaries is the simplest case.
        *
        *
        *    +-----+
        * +------+ |
        * | |    | |  Taking partial percentages of the first and the last
        * | |    | |  pixel and summing the middle.
        * +------+ |
        *    +-----+
        * A box that extends over one pixel horizontally but is bounded vertically.
        *
        *
        * +---------+
        * |         |
        * +------+  |  Taking partial percentages of the first and the last
        *        |  |  pixel and summing the middle.
        * +------+  |
        * |         |
        * +---------+
        * A box that extends over one pixel vertically and is bounded horizontally
        *
        *
        * +---------+
        * |         |
        * +---------+ <-- pixel boundary
        * |         |
        * +---------+
        * A box that extends over one pixel exactly and is bounded in both horizontal and vertical directions.
        *
        *
        *    +-----+
        * +------+ |
        * | |    | |
        * | |    | |  Four cases of crossing into the next pixel
        * | |    | |
        * +------+ |
        *    +-----+
        * A box that extends over one pixel horizontally and one vertically but not a multiple of either.
        */

        double[] components = new double[4];

        // With pw = ph = 1.5 and x = 1, left is 1.5 and right is 3.0. Column 1 counts 0.5 and
        // column 2 counts 1. Because right falls on a boundary there is no right-hand partial.
        double top = (ph * y);
        double left = (pw * x);
        double bottom = (ph * (y + 1));
        double right = (pw * (x + 1));

        // When top lies on a texel boundary there is no partial row; the inner-row loop starts at
        // that row.
        if (ceil(top) != top)
        {
            calculateFirstRow(left, top, right, components);
        }

        /*
        * Inner rows of texels
        */
        for (int row = (int) ceil(top); row < (int) floor(bottom); row++)
            calculateInnerRows(left, right, components, row);

        // (int) bottom equals the base height only when a fractional bottom has overshot the last
        // row, so row index height is never read. The same holds for right against the width in
        // the row helpers.
        if (floor(bottom) != bottom && (int) bottom != base.getHeight())
            calculateBottomRow(left, bottom, right, components);

        float[] scaledPixel = new float[4];

        for (int i = 0; i < 4; i++)
        {
            // Dividing by pw*ph, the box area in base texels, turns the weighted sum into an
            // average. With pw = ph = 2, four full texels are summed and divided by 4.
            components[i] /= (pw * ph);
            scaledPixel[i] = (float) components[i];
        }

        return scaledPixel;
    }

    /**
     * The same box filter as getFloatPixel, applied to integer texels over the base's own
     * component count.
     */
    private int[] getIntPixel(int x, int y)
    {
        /* Maps a pixel on to the base input texture pixels and calculates
        * that pixels RGB color as a weighted average of those pixels.
        *
        * There are sixteen different ways the box can be positioned with respect
        * to the pixel boundaries.  Below is a breakdown of what each case covers
        * and the basic approach used to "average" the pixels together.
        *
        * +------+------+
        * | 0,0  | 1,0  |
        * |   +--------+
        * +---|--+ 0,1 |
        * | 0,1  |   |  |
        * +------+---+  |
        *          |    |
        *          +----+
        * A box that is fully contained by boundaries is the simplest case.
        *
        *
        *    +-----+
        * +------+ |
        * | |    | |  Taking partial percentages of the first and the last
        * | |    | |  pixel and summing the middle.
        * +------+ |
        *    +-----+
        * A box that extends over one pixel horizontally but is bounded vertically.
        *
        *
        * +---------+
        * |         |
        * +------+  |  Taking partial percentages of the first and the last
        *        |  |  pixel and summing the middle.
        * +------+  |
        * |         |
        * +---------+
        * A box that extends over one pixel vertically and is bounded horizontally
        *
        *
        * +---------+
        * |         |
        * +---------+ <-- pixel boundary
        * |         |
        * +---------+
        * A box that extends over one pixel exactly and is bounded in both horizontal and vertical directions.
        *
        *
        *    +-----+
        * +------+ |
        * | |    | |
        * | |    | |  Four cases of crossing into the next pixel
        * | |    | |
        * +------+ |
        *    +-----+
        * A box that extends over one pixel horizontally and one vertically but not a multiple of either.
        */

        double[] components = new double[base.getDdsComponents()];

        double top = ph * y;
        double left = pw * x;
        double bottom = ph * (y + 1);
        double right = pw * (x + 1);

        int[] pixel;

        if (ceil(top) != top)
        {
            /*
            * Case 1: The top row
            */
            if (ceil(left) != left)
            {
                // (Floor Q11, Ceil P11)
                pixel = getBaseIntPixel((int) floor(left), (int) floor(top));
                for (int i = 0; i < base.getDdsComponents(); i++)
                    components[i] += (ceil(top) - top) * (ceil(left) - left) * pixel[i];
            }

            /*
            * Case 2: Remaining pixels
            */
            for (int bx = (int) ceil(left); bx < (int) floor(right); bx++)
            {
                pixel = getBaseIntPixel(bx, (int) floor(top));
                for (int i = 0; i < base.getDdsComponents(); i++)
                    components[i] += (ceil(top) - top) * pixel[i];
            }

            if (floor(right) != right && (int) right != base.getWidth())
            {
                pixel = getBaseIntPixel((int) floor(right), (int) floor(top));
                for (int i = 0; i < base.getDdsComponents(); i++)
                    components[i] += (ceil(top) - top) * (right - floor(right)) * pixel[i];
            }
        }

        /*
        * Case 2: Inner rows of texels (i.e. not the top and bottom rows)
        */
        for (int by = (int) ceil(top); by < (int) floor(bottom); by++)
        {
            /*
            * Case 1: Left most pixel
            */
            if (ceil(left) != left)
            {
                pixel = getBaseIntPixel((int) floor(left), by);
                for (int i = 0; i < base.getDdsComponents(); i++)
                    components[i] += (ceil(left) - left) * pixel[i];
            }

            /*
            * Case 2: Remaining pixels
            */
            for (int bx = (int) ceil(left); bx < (int) floor(right); bx++)
            {
                pixel = getBaseIntPixel(bx, by);
                for (int i = 0; i < base.getDdsComponents(); i++)
                    components[i] += pixel[i];
            }

            /*
            * Case 3: Right most pixel
            */
            if (floor(right) != right && (int) right != base.getWidth())
            {
                pixel = getBaseIntPixel((int) floor(right), by);
                for (int i = 0; i < base.getDdsComponents(); i++)
                    components[i] += (right - floor(right)) * pixel[i];
            }
        }

        if (floor(bottom) != bottom && (int) bottom != base.getHeight())
        {
            /*
            * Case 1: Bottom left pixel
            */
            if (ceil(left) != left)
            {
                // (Floor Q11, Ceil P11)
                pixel = getBaseIntPixel((int) floor(left), (int) floor(bottom));
                for (int i = 0; i < base.getDdsComponents(); i++)
                    components[i] += (bottom - floor(bottom)) * (ceil(left) - left) * pixel[i];
            }

            /*
             * Case 2: Remaining pixels
             */
            for (int bx = (int) ceil(left); bx < (int) floor(right); bx++)
            {
                pixel = getBaseIntPixel(bx, (int) floor(bottom));
                for (int i = 0; i < base.getDdsComponents(); i++)
                    components[i] += (bottom - floor(bottom)) * pixel[i];
            }

            /*
             * Case 3: Bottom-Right pixel
             */
            if (floor(right) != right && (int) right != base.getWidth())
            {
                pixel = getBaseIntPixel((int) floor(right), (int) floor(bottom));
                for (int i = 0; i < base.getDdsComponents(); i++)
                    components[i] += (bottom - floor(bottom)) * (right - floor(right)) * pixel[i];
            }
        }

        int[] scaledPixel = new int[base.getDdsComponents()];

        for (int i = 0; i < base.getDdsComponents(); i++)
        {
            components[i] /= (pw * ph);
            // Rounds to nearest rather than truncating, so an average of 127.5 becomes 128.
            scaledPixel[i] = (int) Math.round(components[i]);
        }

        return scaledPixel;
    }

    /**
     * Copies the resampled level pixel by pixel through the L16 accessors into an image using the
     * base's unorm flag and component layout.
     */
    private DDSImage getL16DDSImage()
    {
        DDSImage l16DDSImage = new DDSImage(width, height, base.isUnorm(), base.getDdsComponents(), base.getBytesPerComponent(), false);

        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                l16DDSImage.setL16Pixel(x, y, ddsImage.getL16TexturePixel(x, y));

        return l16DDSImage;
    }

    private void setFloatImageData()
    {
        // Always four components, whatever the base count, to match the four values getFloatPixel
        // returns.
        ddsImage = new DDSImage(width, height, base.isUnorm(), 4, base.getBytesPerComponent());

        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                ddsImage.setPixel(x, y, getFloatPixel(x, y));
    }

    private void setIntImageData()
    {
        ddsImage = new DDSImage(width, height, base.isUnorm(), base.getDdsComponents(), base.getBytesPerComponent());

        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                ddsImage.setPixel(x, y, getIntPixel(x, y));
    }
}
