package com.belbelio.mali.texturecompressiontool.texture;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

/**
 * Box-filtered mipmap of an SWT ImageData. pw and ph hold base pixels per output pixel and are
 * shared with subclasses.
 */
public class UncompressedMipmap
{
    protected int width;
    protected int height;

    protected double pw;
    protected double ph;

    private ImageData base;

	/**
	 * One pixel as RGB plus alpha, either read from the image's palette or built from averaged
	 * values.
	 */
	private static class Colour
	{
        private final RGB rgb;
        private final int alpha;

		Colour(ImageData base, int x, int y)
		{
            rgb = base.palette.getRGB(base.getPixel(x, y));
            // Per-pixel alpha is used when present. Otherwise only the transparent pixel value is
            // clear and everything else is opaque. SWT keeps transparentPixel at -1 when none is
            // set, and no pixel value matches that.
            if (base.alphaData != null)
                alpha = base.getAlpha(x, y);
            else
                if (base.transparentPixel == base.getPixel(x, y))
                    alpha = 0;
                else
                    alpha = 255;
		}

		Colour(int red, int green, int blue, int alpha)
		{
            rgb = new RGB(red, green, blue);
            this.alpha = alpha;
		}

		int getA()
		{
			return alpha;
		}

		double getB()
		{
            return rgb.blue;
		}

		double getG()
		{
            return rgb.green;
		}

		double getR()
		{
            return rgb.red;
		}
	}

	/**
	 * Returns the smallest lod at which both sides have reached 1. A 256x64 image gives 8, and a
	 * 1x1 image gives 0.
	 */
	public static int getMaxLod(ImageData baseImageData)
	{
        int maxLod = 0;
		while (1 < calcDimension(baseImageData.height, maxLod) || 1 < calcDimension(baseImageData.width, maxLod))
			++maxLod;
		return maxLod;
	}

    protected static int calcDimension(int baseDimension, int lod)
	{
        // Halves the size per level, clamped to 1. The shorter side of a non-square image stays at
        // 1 while the longer one keeps shrinking: 64 >> 7 is 0 and becomes 1.
        int dimension = baseDimension >> lod;
        if (dimension == 0)
            dimension = 1;
		return dimension;
	}

	public UncompressedMipmap(ImageData baseImageData, int lod)
	{
		this.base = baseImageData;
        width = calcDimension(baseImageData.width, lod);
        height = calcDimension(baseImageData.height, lod);
        // Base pixels per output pixel: 100 wide at lod 1 gives 50 and pw 2.0.
        pw = (double) (baseImageData.width) / width;
        ph = (double) (baseImageData.height) / height;
    }

    /**
     * Explicit target size. pw or ph drops below 1 when enlarging.
     */
    @SuppressWarnings("unused")
	public UncompressedMipmap(ImageData baseImageData, int width, int height)
	{
		this.base = baseImageData;
        this.width = width;
        this.height = height;
        pw = (double) (baseImageData.width) / width;
        ph = (double) (baseImageData.height) / height;
    }

    /**
     * Leaves base, sizes and ratios unset for subclasses to fill before any pixel is read.
     */
    protected UncompressedMipmap()
    {
    }

	public ImageData getImageData()
	{
		// At 1:1 the base itself is returned, so callers share it.
		if ((pw == 1) && (ph == 1))
			return base;

		PaletteData defaultPalette = DefaultPalette.BGR;
		// The result is always 32-bit with per-pixel alpha, whatever the base depth.
		ImageData newData = new ImageData(width, height, 32, defaultPalette);

		for (int x = 0; x < width; ++x)
			for (int y = 0; y < height; ++y)
			{
				Colour pixel = getPixel(x, y);
				newData.setPixel(x, y, defaultPalette.getPixel(pixel.rgb));
				newData.setAlpha(x, y, pixel.alpha);
			}

		return newData;
	}

    protected double ceil(double a)
    {
        return Math.ceil(a);
    }

    protected double floor(double a)
    {
        return Math.floor(a);
    }

	private Colour getBasePixel(int x, int y)
	{
		return new Colour(base, x, y);
	}

	/**
	 * Averages the base pixels under the box of output pixel (x, y), each one counted by its
	 * covered area. With pw = ph = 2 this is the plain mean of a 2x2 block.
	 */
	private Colour getPixel(int x, int y)
	{
        double red = 0;
        double green = 0;
        double blue = 0;
        double alpha = 0;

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
		 *	        |    |
		 *	        +----+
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

        double top = (ph * y);
        double left = (pw * x);
        double bottom = (ph * (y + 1));
		double right = (pw * (x + 1));

		Colour pixel;

		// When top lies on a pixel boundary the inner-row loop covers that row, so no partial row
		// is added.
		if (ceil(top) != top)
		{
			/*
			 * Case 1: The top row
			 */
			if (ceil(left) != left)
			{
				// (Floor Q11, Ceil P11)
				pixel = getBasePixel((int) floor(left), (int) floor(top));
				red += (ceil(top) - top) * (ceil(left) - left) * pixel.getR();
				green += (ceil(top) - top) * (ceil(left) - left) * pixel.getG();
				blue += (ceil(top) - top) * (ceil(left) - left) * pixel.getB();
				alpha += (ceil(top) - top) * (ceil(left) - left) * pixel.getA();
			}

			/*
			 * Case 2: Remaining pixels
			 */
			for (int bx = (int) ceil(left); bx < (int) floor(right); ++bx)
			{
				pixel = getBasePixel(bx, (int) floor(top));
				red += (ceil(top) - top) * pixel.getR();
				green += (ceil(top) - top) * pixel.getG();
				blue += (ceil(top) - top) * pixel.getB();
				alpha += (ceil(top) - top) * pixel.getA();
			}

			// Column index base.width is read only if right overshoots the image edge, and this
			// test prevents that.
			if (floor(right) != right && ((int)right != base.width) )
			{
				pixel = getBasePixel((int) floor(right), (int) floor(top));
				red += (ceil(top) - top) * (right - floor(right)) * pixel.getR();
				green += (ceil(top) - top) * (right - floor(right)) * pixel.getG();
				blue += (ceil(top) - top) * (right - floor(right)) * pixel.getB();
				alpha += (ceil(top) - top) * (right - floor(right)) * pixel.getA();
			}
		}

		/*
		 * Case 2: Inner rows of texels (i.e. not the top and bottom rows)
		 */
		for (int by = (int) ceil(top); by < (int) floor(bottom); ++by)
		{
			/*
			 * Case 1: Left most pixel
			 */
			if (ceil(left) != left)
			{
				pixel = getBasePixel((int) floor(left), by);
				red += (ceil(left) - left) * pixel.getR();
				green += (ceil(left) - left) * pixel.getG();
				blue += (ceil(left) - left) * pixel.getB();
				alpha += (ceil(left) - left) * pixel.getA();
			}

			/*
			 * Case 2: Remaining pixels
			 */
			for (int bx = (int) ceil(left); bx < (int) floor(right); ++bx)
			{
				pixel = getBasePixel(bx, by);
				red += pixel.getR();
				green += pixel.getG();
				blue += pixel.getB();
				alpha += pixel.getA();
			}

			/*
			 * Case 3: Right most pixel
			 */
			if (floor(right) != right && ((int)right != base.width) )
			{
				pixel = getBasePixel((int) floor(right), by);
				red += (right - floor(right)) * pixel.getR();
				green += (right - floor(right)) * pixel.getG();
				blue += (right - floor(right)) * pixel.getB();
				alpha += (right - floor(right)) * pixel.getA();
			}
		}

		// Skips row index base.height, which bottom reaches only by overshooting the image edge.
		if (floor(bottom) != bottom && ((int)bottom != base.height) )
		{
			/*
			 * Case 1: Bottom left pixel
			 */
			if (ceil(left) != left)
			{
				// (Floor Q11, Ceil P11)
				pixel = getBasePixel((int) floor(left), (int) floor(bottom));
				red += (bottom - floor(bottom)) * (ceil(left) - left) * pixel.getR();
				green += (bottom - floor(bottom)) * (ceil(left) - left) * pixel.getG();
				blue += (bottom - floor(bottom)) * (ceil(left) - left) * pixel.getB();
				alpha += (bottom - floor(bottom)) * (ceil(left) - left) * pixel.getA();
			}

			/*
			 * Case 2: Remaining pixels
			 */
			for (int bx = (int) ceil(left); bx < (int) floor(right); ++bx)
			{
				pixel = getBasePixel(bx, (int) floor(bottom));
				red += (bottom - floor(bottom)) * pixel.getR();
				green += (bottom - floor(bottom)) * pixel.getG();
				blue += (bottom - floor(bottom)) * pixel.getB();
				alpha += (bottom - floor(bottom)) * pixel.getA();
			}

			/*
			 * Case 3: Bottom-Right pixel
			 */
			if (floor(right) != right && ((int)right != base.width) )
			{
				pixel = getBasePixel((int) floor(right), (int) floor(bottom));
				red += (bottom - floor(bottom)) * (right - floor(right)) * pixel.getR();
				green += (bottom - floor(bottom)) * (right - floor(right)) * pixel.getG();
				blue += (bottom - floor(bottom)) * (right - floor(right)) * pixel.getB();
				alpha += (bottom - floor(bottom)) * (right - floor(right)) * pixel.getA();
			}
		}

        // Divides by the box area so the weights add up to 1.
        red /= (pw * ph);
		green /= (pw * ph);
		blue /= (pw * ph);
		alpha /= (pw * ph);

        // Adding 0.5 before the int cast rounds half up. The sums are never negative, so the cast
        // acts as floor.
        return new Colour((int)(red + 0.5f), (int)(green + 0.5f), (int)(blue + 0.5f), (int)(alpha + 0.5f));
	}
}
