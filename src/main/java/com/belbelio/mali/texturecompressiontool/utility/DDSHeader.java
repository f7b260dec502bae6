/*
 * Holds the fields of a DDS file header, classifies its uncompressed pixel layout from the
 * pixel-format flags and masks, and writes the header back out as bytes. Both constructors end
 * with calculateComponentsAndBytesPerComponent, which runs the isXxxFormat tests in order and
 * fills components and bytesPerComponent. Both fields stay 0 when no test matches, which makes
 * isValid fail unless the DX10 fourCC is set. updateWith3DData and updateWithMipmapData rewrite
 * the size-related fields, and then toBytes serializes the identifier followed by the 124-byte
 * header.
 */
package com.belbelio.mali.texturecompressiontool.utility;

public class DDSHeader
{
    /**
     * Written as the first bytes of toBytes, ahead of the SIZE-byte header, so the output is 4 +
     * 124 = 128 bytes long.
     */
    public static final String IDENTIFIER = "DDS ";
    public static final int IDENTIFIER_SIZE = 4;
    /**
     * Number of int entries in reserved1, which toBytes writes as 4 * 11 = 44 bytes.
     */
    public static final int RESERVED1_SIZE = 11;
    /**
     * Expected value of the size field; isValid rejects a non-DX10 header whose size differs from
     * it.
     */
    public static final int SIZE = 124;

    /**
     * The only bit that updateWith3DData sets or clears in flags.
     */
    public static final int DDS_HEADER_FLAGS_VOLUME = 0x00800000; // DDSD_DEPTH

    /**
     * bytesPerComponent and components are derived rather than read from the file, and stay 0 when
     * the pixel format is not recognized.
     */
    private int bytesPerComponent;
    private int caps;
    private int caps2;
    private int caps3;
    private int caps4;
    private int components;
    private int depth;
    private int flags;
    private int height;
    private int mipMapCount;
    private int pitchOrLinearSize;
    private DDSPixelFormat pixelFormat;
    /**
     * Always has RESERVED1_SIZE entries, because both constructors copy into it rather than keep
     * the caller's array.
     */
    private int[] reserved1 = new int[RESERVED1_SIZE];
    private int reserved2;
    private int size;
    private int width;

    /**
     * Copies every stored field of another header. reserved1 is copied element by element, but
     * pixelFormat is assigned directly, so both headers share the same DDSPixelFormat object.
     */
    public DDSHeader(DDSHeader ddsHeader)
    {
        this.size = ddsHeader.getSize();
        this.flags = ddsHeader.getFlags();
        this.height = ddsHeader.getHeight();
        this.width = ddsHeader.getWidth();
        this.pitchOrLinearSize = ddsHeader.getPitchOrLinearSize();
        this.depth = ddsHeader.getDepth();
        this.mipMapCount = ddsHeader.getMipMapCount();
        System.arraycopy(ddsHeader.getReserved1(), 0, this.reserved1, 0, this.reserved1.length);
        this.pixelFormat = ddsHeader.getPixelFormat();
        this.caps = ddsHeader.getCaps();
        this.caps2 = ddsHeader.getCaps2();
        this.caps3 = ddsHeader.getCaps3();
        this.caps4 = ddsHeader.getCaps4();
        this.reserved2 = ddsHeader.getReserved2();

        // Recomputes the derived sizes from the copied pixel format instead of reading the
        // source's values.
        this.calculateComponentsAndBytesPerComponent();
    }

    /**
     * Builds a header from field values given in file order. reserved1 may hold at most
     * RESERVED1_SIZE entries, or System.arraycopy throws; a shorter array leaves the remaining
     * entries 0.
     */
    public DDSHeader
    (
            int size, 
            int flags, 
            int height, 
            int width, 
            int pitchOrLinearSize, 
            int depth, 
            int mipMapCount, 
            int[] reserved1, 
            DDSPixelFormat pixelFormat, 
            int caps, 
            int caps2, 
            int caps3, 
            int caps4, 
            int reserved2
    )
    {
        this.size = size;
        this.flags = flags;
        this.height = height;
        this.width = width;
        this.pitchOrLinearSize = pitchOrLinearSize;
        this.depth = depth;
        this.mipMapCount = mipMapCount;
        System.arraycopy(reserved1, 0, this.reserved1, 0, reserved1.length);
        this.pixelFormat = pixelFormat;
        this.caps = caps;
        this.caps2 = caps2;
        this.caps3 = caps3;
        this.caps4 = caps4;
        this.reserved2 = reserved2;

        // Must run after pixelFormat is assigned, since every format test reads it.
        this.calculateComponentsAndBytesPerComponent();
    }

    /**
     * Returns 0 when the constructor recognized none of the listed formats.
     */
    public int getBytesPerComponent()
    {
        return bytesPerComponent;
    }

    public int getCaps()
    {
        return caps;
    }

    public int getCaps2()
    {
        return caps2;
    }

    public int getCaps3()
    {
        return caps3;
    }

    public int getCaps4()
    {
        return caps4;
    }

    public int getComponents()
    {
        return components;
    }

    public int getDepth()
    {
        return depth;
    }

    public int getFlags()
    {
        return flags;
    }

    public int getHeight()
    {
        return height;
    }

    public int getMipMapCount()
    {
        return mipMapCount;
    }

    public int getPitchOrLinearSize()
    {
        return pitchOrLinearSize;
    }

    public DDSPixelFormat getPixelFormat()
    {
        return pixelFormat;
    }

    public int[] getReserved1()
    {
        return reserved1;
    }

    public int getReserved2()
    {
        return reserved2;
    }

    public int getSize()
    {
        return size;
    }

    public int getWidth()
    {
        return width;
    }

    /**
     * Requires all DDPF_LUMINANCE bits, 16 bits per pixel, red mask 0x000000FF and alpha mask
     * 0x0000FF00. The green and blue masks are not checked.
     */
    public boolean isA8L8Format()
    {
        if (pixelFormat.is(DDSPixelFormat.DDPF_LUMINANCE) && pixelFormat.getRgbBitCount() == DDSPixelFormat.BITCOUNT_2_CHANNELS &&
                pixelFormat.getRBitMask() == DDSPixelFormat.R_MASK && pixelFormat.getABitMask() == 0x0000FF00)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * RGB_ALPHA is DDPF_RGB | DDPF_ALPHAPIXELS = 0x41, so both flags must be set. The test also
     * needs 32 bits, with red in bits 16-23, green in bits 8-15, blue in bits 0-7 and alpha in
     * bits 24-31.
     */
    public boolean isBGRAUnorm8Format()
    {
        if (pixelFormat.is(DDSPixelFormat.RGB_ALPHA) && pixelFormat.getRgbBitCount() == DDSPixelFormat.BITCOUNT_4_CHANNELS &&
                pixelFormat.getRBitMask() == 0x00FF0000 && pixelFormat.getGBitMask() == 0x0000FF00 &&
                pixelFormat.getBBitMask() == 0x000000FF && pixelFormat.getABitMask() == 0xFF000000)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Requires 24-bit DDPF_RGB with red in bits 16-23 and blue in bits 0-7. A header that also
     * sets DDPF_ALPHAPIXELS still passes, because is() checks only the bits it is given.
     */
    public boolean isBGRUnorm8Format()
    {
        if (pixelFormat.is(DDSPixelFormat.DDPF_RGB) && pixelFormat.getRgbBitCount() == DDSPixelFormat.BITCOUNT_3_CHANNELS &&
                pixelFormat.getRBitMask() == 0x00FF0000 && pixelFormat.getGBitMask() == 0x0000FF00 &&
                pixelFormat.getBBitMask() == 0x000000FF)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Uses the same masks as isBGRUnorm8Format but 32 bits per pixel. The alpha mask is not
     * examined, so any header matching isBGRAUnorm8Format matches this too.
     */
    public boolean isBGRXUnorm8Format()
    {
        if (pixelFormat.is(DDSPixelFormat.DDPF_RGB) && pixelFormat.getRgbBitCount() == DDSPixelFormat.BITCOUNT_4_CHANNELS &&
                pixelFormat.getRBitMask() == 0x00FF0000 && pixelFormat.getGBitMask() == 0x0000FF00 &&
                pixelFormat.getBBitMask() == 0x000000FF)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * When true, the legacy mask tests below do not describe the pixels, and the format comes from
     * a DDSHeaderDXT10 instead.
     */
    public boolean isDX10FormatUsed()
    {
        return this.pixelFormat.isDX10FormatUsed();
    }

    /**
     * Differs from isA8L8Format only in the red mask (0x0000FFFF here, 0x000000FF there), so at
     * most one of the two holds.
     */
    public boolean isL16Format()
    {
        if (pixelFormat.is(DDSPixelFormat.DDPF_LUMINANCE) && pixelFormat.getRgbBitCount() == DDSPixelFormat.BITCOUNT_2_CHANNELS
                && pixelFormat.getRBitMask() == DDSPixelFormat.R_2BYTES_MASK)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Requires a luminance flag, 8 bits per pixel, and the red mask covering the low byte.
     */
    public boolean isL8Format()
    {
        if (pixelFormat.is(DDSPixelFormat.DDPF_LUMINANCE) && pixelFormat.getRgbBitCount() == DDSPixelFormat.BITCOUNT_1_CHANNEL
                && pixelFormat.getRBitMask() == DDSPixelFormat.R_MASK)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Uses the reverse byte order of isBGRAUnorm8Format: red in bits 0-7, blue in bits 16-23,
     * alpha in bits 24-31.
     */
    public boolean isRGBAUnorm8Format()
    {
        if (pixelFormat.is(DDSPixelFormat.RGB_ALPHA) && pixelFormat.getRgbBitCount() == DDSPixelFormat.BITCOUNT_4_CHANNELS &&
                pixelFormat.getRBitMask() == DDSPixelFormat.R_MASK && pixelFormat.getGBitMask() == 0x0000FF00 &&
                pixelFormat.getBBitMask() == 0x00FF0000 && pixelFormat.getABitMask() == 0xFF000000)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Requires a 24-bit RGB layout with red in the low byte and blue in bits 16-23; alpha flags
     * and masks are ignored.
     */
    public boolean isRGBUnorm8Format()
    {
        if (pixelFormat.is(DDSPixelFormat.DDPF_RGB) && pixelFormat.getRgbBitCount() == DDSPixelFormat.BITCOUNT_3_CHANNELS &&
                pixelFormat.getRBitMask() == DDSPixelFormat.R_MASK && pixelFormat.getGBitMask() == 0x0000FF00 &&
                pixelFormat.getBBitMask() == 0x00FF0000)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Uses the RGBA masks without checking alpha, so a header matching isRGBAUnorm8Format matches
     * this too.
     */
    public boolean isRGBXUnorm8Format()
    {
        if (pixelFormat.is(DDSPixelFormat.DDPF_RGB) && pixelFormat.getRgbBitCount() == DDSPixelFormat.BITCOUNT_4_CHANNELS &&
                pixelFormat.getRBitMask() == DDSPixelFormat.R_MASK && pixelFormat.getGBitMask() == 0x0000FF00 &&
                pixelFormat.getBBitMask() == 0x00FF0000)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * calculateComponentsAndBytesPerComponent maps a match to 2 components of 2 bytes each.
     */
    public boolean isRGUnorm16Format()
    {
        if (pixelFormat.is(DDSPixelFormat.DDPF_RGB) && pixelFormat.getRgbBitCount() == DDSPixelFormat.BITCOUNT_2_CHANNELS &&
                pixelFormat.getRBitMask() == DDSPixelFormat.R_2BYTES_MASK && pixelFormat.getGBitMask() == DDSPixelFormat.G_2BYTES_MASK)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    // TODO determine if current DDS contains Unorm or Norm numbers
    public boolean isUnorm()
    {
        return true;
    }

    /**
     * Because && binds tighter than ||, a DX10 header is valid outright. Any other header needs a
     * recognized layout (nonzero derived sizes), size 124 and a valid pixel format.
     */
    public boolean isValid()
    {
        if (this.pixelFormat.isDX10FormatUsed() ||
                this.bytesPerComponent > 0 && this.components > 0 && this.size == SIZE && this.pixelFormat.isValid())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Writes each field as a 4-byte Dword in file order: size at offset 4, flags 8, height 12,
     * width 16, pitch 20, depth 24 and mipmap count 28. After those come reserved1 at 32-75, the
     * pixel format at 76-107, caps through caps4 at 108-123 and reserved2 at 124-127.
     */
    public byte[] toBytes()
    {
        byte[] bytes = new byte[IDENTIFIER.length() + DDSHeader.SIZE];

        int index = 0;
        // The identifier's four characters are ASCII, so getBytes yields exactly four bytes under
        // the platform charset.
        ArraysUtils.copyAllFromTo(IDENTIFIER.getBytes(), bytes, index);
        index += IDENTIFIER.length();
        ArraysUtils.copyAllFromTo(Dword.toBytes(this.size), bytes, index);
        index += 4;
        ArraysUtils.copyAllFromTo(Dword.toBytes(this.flags), bytes, index);
        index += 4;
        ArraysUtils.copyAllFromTo(Dword.toBytes(this.height), bytes, index);
        index += 4;
        ArraysUtils.copyAllFromTo(Dword.toBytes(this.width), bytes, index);
        index += 4;
        ArraysUtils.copyAllFromTo(Dword.toBytes(this.pitchOrLinearSize), bytes, index);
        index += 4;
        ArraysUtils.copyAllFromTo(Dword.toBytes(this.depth), bytes, index);
        index += 4;
        ArraysUtils.copyAllFromTo(Dword.toBytes(this.mipMapCount), bytes, index);
        index += 4;
        ArraysUtils.copyAllFromTo(ArraysUtils.toByteArray(this.reserved1), bytes, index);
        index += 4 * RESERVED1_SIZE;
        // The pixel format's toBytes returns as many bytes as its size field, so the caps fields
        // land at offset 108 only when that size is 32.
        ArraysUtils.copyAllFromTo(this.pixelFormat.toBytes(), bytes, index);
        index += DDSPixelFormat.SIZE;
        ArraysUtils.copyAllFromTo(Dword.toBytes(this.caps), bytes, index);
        index += 4;
        ArraysUtils.copyAllFromTo(Dword.toBytes(this.caps2), bytes, index);
        index += 4;
        ArraysUtils.copyAllFromTo(Dword.toBytes(this.caps3), bytes, index);
        index += 4;
        ArraysUtils.copyAllFromTo(Dword.toBytes(this.caps4), bytes, index);
        index += 4;
        // index is not advanced after this write, because reserved2 fills the last four bytes.
        ArraysUtils.copyAllFromTo(Dword.toBytes(this.reserved2), bytes, index);

        return bytes;
    }

    /**
     * Sets or clears only the volume bit and leaves every other flag as it was. Example: flags
     * 0x00000001 with is3D true becomes 0x00800001, and back to 0x00000001 when is3D is false.
     */
    public void updateWith3DData(boolean is3D, int depth)
    {
        if (is3D == true)
        {
            this.flags |= DDS_HEADER_FLAGS_VOLUME;
            this.depth = depth;
        }
        else
        {
            this.flags &= ~DDS_HEADER_FLAGS_VOLUME;
            // A non-volume texture records depth 0 here, unlike updateWithMipmapData, which stores
            // 1.
            this.depth = 0;
        }
    }

    /**
     * Reshapes the header for one image by taking its width and height and setting depth and
     * mipMapCount to 1. A depth set earlier by updateWith3DData is overwritten, while the volume
     * flag stays.
     */
    public void updateWithMipmapData(DDSImage ddsImage, DDSHeaderDXT10 ddsHeaderDXT10)
    {
        this.height = ddsImage.getHeight();
        this.width = ddsImage.getWidth();

        this.depth = 1;
        this.mipMapCount = 1;

        if (ddsHeaderDXT10 == null)
        {
            this.pitchOrLinearSize = this.bytesPerComponent * 4 * this.width;
        }
        else
        {
            // Row pitch comes from the DX10 format. For R16G16B16A16_FLOAT (2 bytes, 4 components)
            // and a width of 256, it is 2 * 4 * 256 = 2048.
            this.pitchOrLinearSize = ddsHeaderDXT10.getBytesPerComponent() * ddsHeaderDXT10.getComponents() * this.width;
        }
    }

    /**
     * Tests run in this order and the first match wins. The RGBX and BGRX tests also accept alpha
     * headers, but they share the 4-component branch, so the result is the same. With no match
     * both fields keep their value, which after construction is 0.
     */
    private void calculateComponentsAndBytesPerComponent()
    {
        if (this.isRGBAUnorm8Format() || this.isBGRAUnorm8Format() || this.isRGBXUnorm8Format() || this.isBGRXUnorm8Format())
        {
            this.bytesPerComponent = 1;
            this.components = 4;
        }
        else if (this.isRGBUnorm8Format() || this.isBGRUnorm8Format())
        {
            this.bytesPerComponent = 1;
            this.components = 3;
        }
        else if (this.isRGUnorm16Format())
        {
            this.bytesPerComponent = 2;
            this.components = 2;
        }
        else if (this.isA8L8Format())
        {
            this.bytesPerComponent = 1;
            this.components = 2;
        }
        else if (this.isL8Format())
        {
            this.bytesPerComponent = 1;
            this.components = 1;
        }
        else if (this.isL16Format())
        {
            this.bytesPerComponent = 2;
            this.components = 1;
        }
    }
}
