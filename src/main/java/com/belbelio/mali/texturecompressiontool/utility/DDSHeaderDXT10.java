/*
 * Holds the five-dword extended DDS header used when the pixel format carries the DX10 fourCC, and
 * derives per-pixel sizes from its dxgiFormat code. getBytesPerComponent and getComponents map the
 * code to bytes per channel and channel count, returning -1 for any code not listed.
 * DDSHeader.updateWithMipmapData multiplies these two values by the image width to get a row
 * pitch. toBytes writes the fields back in file order.
 */
package com.belbelio.mali.texturecompressiontool.utility;

public class DDSHeaderDXT10
{
    /**
     * Format codes known to the lookups below; any other dxgiFormat yields -1 from both size
     * methods and false from isUnorm.
     */
    public static final int B8G8R8A8_UNORM = 87;
    public static final int B8G8R8X8_UNORM = 88;
    public static final int R16_FLOAT = 54;
    public static final int R16_UNORM = 56;
    public static final int R16G16_FLOAT = 34;
    public static final int R16G16B16A16_FLOAT = 10;
    public static final int R16G16B16A16_UNORM = 11;
    public static final int R16G16_UNORM = 35;
    public static final int R32_FLOAT = 41;
    public static final int R32G32B32_FLOAT = 6;
    public static final int R32G32B32A32_FLOAT = 2;
    public static final int R32G32_FLOAT = 16;
    public static final int R8_UNORM = 61;
    public static final int R8G8B8A8_UNORM = 28;
    public static final int R8G8_UNORM = 49;
    /**
     * Serialized length of five 4-byte fields.
     */
    public static final int SIZE = 20;

    private int arraySize;
    private int d3d10ResourceDimension;
    private int dxgiFormat;
    private int miscFlag;
    private int reserved;

    /**
     * Copies all five fields; the class keeps no derived state, so nothing needs recomputing.
     */
    public DDSHeaderDXT10(DDSHeaderDXT10 ddsHeaderDXT10)
    {
        this.dxgiFormat = ddsHeaderDXT10.getDxgiFormat();
        this.d3d10ResourceDimension = ddsHeaderDXT10.getD3d10ResourceDimension();
        this.miscFlag = ddsHeaderDXT10.getMiscFlag();
        this.arraySize = ddsHeaderDXT10.getArraySize();
        this.reserved = ddsHeaderDXT10.getReserved();
    }

    public DDSHeaderDXT10(int dxgiFormat, int d3d10ResourceDimension, int miscFlag, int arraySize, int reserved)
    {
        this.dxgiFormat = dxgiFormat;
        this.d3d10ResourceDimension = d3d10ResourceDimension;
        this.miscFlag = miscFlag;
        this.arraySize = arraySize;
        this.reserved = reserved;
    }

    public int getArraySize()
    {
        return arraySize;
    }

    /**
     * Returns 4 bytes for the 32-bit float formats, 2 for the 16-bit float or unorm formats, 1 for
     * the 8-bit unorm formats and -1 otherwise. For example, R8G8_UNORM gives 1.
     */
    public int getBytesPerComponent()
    {
        int result;

        switch (this.dxgiFormat)
        {
            case R32G32B32A32_FLOAT:
            case R32G32B32_FLOAT:
            case R32G32_FLOAT:
            case R32_FLOAT:
                result = 4;
                break;
            case R16G16B16A16_FLOAT:
            case R16G16B16A16_UNORM:
            case R16_FLOAT:
            case R16_UNORM:
            case R16G16_FLOAT:
            case R16G16_UNORM:
                result = 2;
                break;
            case B8G8R8A8_UNORM:
            case B8G8R8X8_UNORM:
            case R8_UNORM:
            case R8G8_UNORM:
            case R8G8B8A8_UNORM:
                result = 1;
                break;
            default:
                result = -1;
        }

        return result;
    }

    /**
     * Counts the channels named by the format, with the X channel of B8G8R8X8_UNORM included, so
     * it gives 4. A format missing from every case keeps the initial -1.
     */
    public int getComponents()
    {
        int result = -1;

        switch (this.dxgiFormat)
        {
            case R32G32B32_FLOAT:
                result = 3;
                break;
            case R32_FLOAT:
            case R16_FLOAT:
            case R16_UNORM:
            case R8_UNORM:
                result = 1;
                break;
            case R16G16_FLOAT:
            case R16G16_UNORM:
            case R8G8_UNORM:
            case R32G32_FLOAT:
                result = 2;
                break;
            case B8G8R8A8_UNORM:
            case B8G8R8X8_UNORM:
            case R16G16B16A16_FLOAT:
            case R16G16B16A16_UNORM:
            case R32G32B32A32_FLOAT:
            case R8G8B8A8_UNORM:
                result = 4;
                break;
        }

        return result;
    }

    public int getD3d10ResourceDimension()
    {
        return d3d10ResourceDimension;
    }

    public int getDxgiFormat()
    {
        return dxgiFormat;
    }

    public int getMiscFlag()
    {
        return miscFlag;
    }

    public int getReserved()
    {
        return reserved;
    }

    /**
     * Returns true only for the listed unorm codes; every float code and any unknown code leaves
     * the initial false.
     */
    public boolean isUnorm()
    {
        boolean result = false;

        switch (this.dxgiFormat)
        {
            case R16_UNORM:
            case R16G16_UNORM:
            case R16G16B16A16_UNORM:
            case R8_UNORM:
            case R8G8_UNORM:
            case R8G8B8A8_UNORM:
            case B8G8R8A8_UNORM:
            case B8G8R8X8_UNORM:
                result = true;
                break;
        }

        return result;
    }

    /**
     * Places dxgiFormat at offset 0, resource dimension at 4, misc flag at 8, array size at 12 and
     * reserved at 16, filling all 20 bytes.
     */
    public byte[] toBytes()
    {
        byte[] bytes = new byte[DDSHeaderDXT10.SIZE];

        int index = 0;
        ArraysUtils.copyAllFromTo(Dword.toBytes(this.dxgiFormat), bytes, index);
        index += 4;
        ArraysUtils.copyAllFromTo(Dword.toBytes(this.d3d10ResourceDimension), bytes, index);
        index += 4;
        ArraysUtils.copyAllFromTo(Dword.toBytes(this.miscFlag), bytes, index);
        index += 4;
        ArraysUtils.copyAllFromTo(Dword.toBytes(this.arraySize), bytes, index);
        index += 4;
        ArraysUtils.copyAllFromTo(Dword.toBytes(this.reserved), bytes, index);

        return bytes;
    }
}
