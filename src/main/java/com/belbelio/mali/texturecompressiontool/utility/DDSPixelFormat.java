/*
 * Models the 32-byte pixel-format block of a DDS header as eight dwords that are read from file
 * contents or given directly, then tested by flag, checked for consistency and written back out.
 * DDSHeader combines is() with the bit count and channel masks to classify uncompressed layouts.
 * It relies on isDX10FormatUsed to recognize headers whose format is described by a
 * DDSHeaderDXT10. isValid and toBytes both depend on the size field being SIZE.
 */
package com.belbelio.mali.texturecompressiontool.utility;

public class DDSPixelFormat
{
    /**
     * Single-byte and two-byte channel masks in the bit positions the mask fields use; DDSHeader
     * compares masks against these or against literal values.
     */
    public static final int A_MASK = 0xFF000000;
    public static final int B_MASK = 0x00FF0000;
    /**
     * Values compared with rgbBitCount: 8 bits times 4, 3, 2 or 1.
     */
    public static final int BITCOUNT_4_CHANNELS = 32;
    public static final int BITCOUNT_3_CHANNELS = 24;
    public static final int BITCOUNT_2_CHANNELS = 16;
    public static final int BITCOUNT_1_CHANNEL = 8;
    public static final int DDPF_ALPHA = 0x00000002;
    public static final int DDPF_ALPHAPIXELS = 0x00000001;
    public static final int DDPF_FOURCC = 0x00000004;
    public static final int DDPF_LUMINANCE = 0x00020000;
    public static final int DDPF_RGB = 0x00000040;
    public static final int DDPF_YUV = 0x00000200;
    public static final int G_2BYTES_MASK = 0xFFFF0000;
    public static final int G_MASK = 0x0000FF00;
    /**
     * Combined flags for use with is(): LUMINANCE_ALPHA is DDPF_LUMINANCE | DDPF_ALPHAPIXELS, and
     * RGB_ALPHA is DDPF_RGB | DDPF_ALPHAPIXELS.
     */
    public static final int LUMINANCE_ALPHA = 0x00020001;
    public static final int R_2BYTES_MASK = 0x0000FFFF;
    public static final int R_MASK = 0x000000FF;
    public static final int RGB_ALPHA = 0x00000041;
    public static final int SIZE = 32;

    /**
     * The fourCC value that isDX10FormatUsed compares against as a whole int.
     */
    private static final int DX10 = 0x30315844;

    private int aBitMask;
    private int bBitMask;
    private int flags;
    private int fourCC;
    private int gBitMask;
    private int rBitMask;
    private int rgbBitCount;
    private int size;

    public DDSPixelFormat(int size, int flags, int fourCC, int rgbBitCount, int rBitMask, int gBitMask, int bBitMask, int aBitMask)
    {
        this.size = size;
        this.flags = flags;
        this.fourCC = fourCC;
        this.rgbBitCount = rgbBitCount;
        this.rBitMask = rBitMask;
        this.gBitMask = gBitMask;
        this.bBitMask = bBitMask;
        this.aBitMask = aBitMask;
    }

    /**
     * Reads the eight fields in file order from contents, starting at offset and advancing index
     * by 4 per field, so 32 positions from offset are consumed.
     */
    public DDSPixelFormat(int[] contents, int offset)
    {
        int index = offset;
        this.size = Dword.fromBytes(contents, index);
        index += 4;
        this.flags = Dword.fromBytes(contents, index);
        index += 4;
        this.fourCC = Dword.fromBytes(contents, index);
        index += 4;
        this.rgbBitCount = Dword.fromBytes(contents, index);
        index += 4;
        this.rBitMask = Dword.fromBytes(contents, index);
        index += 4;
        this.gBitMask = Dword.fromBytes(contents, index);
        index += 4;
        this.bBitMask = Dword.fromBytes(contents, index);
        index += 4;
        this.aBitMask = Dword.fromBytes(contents, index);
    }

    public int getABitMask()
    {
        return aBitMask;
    }

    public int getBBitMask()
    {
        return bBitMask;
    }

    public int getFlags()
    {
        return flags;
    }

    public int getFourCC()
    {
        return fourCC;
    }

    public int getGBitMask()
    {
        return gBitMask;
    }

    public int getRBitMask()
    {
        return rBitMask;
    }

    public int getRgbBitCount()
    {
        return rgbBitCount;
    }

    public int getSize()
    {
        return size;
    }

    /**
     * True only when every bit of pixelFormatValue is set in flags. For RGB_ALPHA (0x41), flags of
     * 0x40 fail while 0x41 or 0x241 pass; passing 0 always gives true.
     */
    public boolean is(int pixelFormatValue)
    {
        if ((this.flags & pixelFormatValue) == pixelFormatValue)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean isDX10FormatUsed()
    {
        if (this.fourCC == DX10)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * A DX10 fourCC passes before any other check. Otherwise the size must be 32, a nonzero fourCC
     * needs DDPF_FOURCC, and a nonzero bit count needs at least one of the RGB, luminance or YUV
     * flags.
     */
    public boolean isValid()
    {
        if (this.isDX10FormatUsed())
        {
            return true;
        }

        if (this.size != SIZE)
        {
            return false;
        }

        // A zero fourCC skips this check entirely; only a set fourCC without its flag is rejected.
        if (this.fourCC != 0 && (this.flags & DDPF_FOURCC) == 0)
        {
            return false;
        }

        if (this.rgbBitCount != 0 && (this.flags & DDPF_RGB) == 0 && (this.flags & DDPF_LUMINANCE) == 0 &&
                (this.flags & DDPF_YUV) == 0)
        {
            return false;
        }

        return true;
    }

    /**
     * The buffer length follows the size field, so the eight dwords fit only when size is at least
     * 32. With the valid size of 32 they fill it exactly, at offsets 0 through 28.
     */
    public byte[] toBytes()
    {
        byte[] bytes = new byte[this.size];

        int index = 0;
        ArraysUtils.copyAllFromTo(Dword.toBytes(this.size), bytes, index);
        index += 4;
        ArraysUtils.copyAllFromTo(Dword.toBytes(this.flags), bytes, index);
        index += 4;
        ArraysUtils.copyAllFromTo(Dword.toBytes(this.fourCC), bytes, index);
        index += 4;
        ArraysUtils.copyAllFromTo(Dword.toBytes(this.rgbBitCount), bytes, index);
        index += 4;
        ArraysUtils.copyAllFromTo(Dword.toBytes(this.rBitMask), bytes, index);
        index += 4;
        ArraysUtils.copyAllFromTo(Dword.toBytes(this.gBitMask), bytes, index);
        index += 4;
        ArraysUtils.copyAllFromTo(Dword.toBytes(this.bBitMask), bytes, index);
        index += 4;
        ArraysUtils.copyAllFromTo(Dword.toBytes(this.aBitMask), bytes, index);

        return bytes;
    }
}
