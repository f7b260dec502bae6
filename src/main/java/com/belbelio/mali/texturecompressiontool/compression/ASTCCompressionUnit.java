package com.belbelio.mali.texturecompressiontool.compression;

/**
 * The size of the compressed data asked from astcenc: either a block size
 * ({@link ASTCCompressionUnitBlockSize}) or a bitrate
 * ({@link ASTCCompressionUnitBitrate}).
 */
public abstract class ASTCCompressionUnit
{
	/**
	 * Gets the astcenc argument for this unit (e.g. "6x6", "4x4x4" or "3.56")
	 */
	public abstract String toCommandLineArg();

	/**
	 * Checks whether astcenc accepts this unit for a 2D or a 3D texture
	 * 
	 * @param for3d
	 *            - true if the texture to compress is a 3D texture
	 * @return true if the unit is valid
	 */
	public abstract boolean validate(boolean for3d);
}
