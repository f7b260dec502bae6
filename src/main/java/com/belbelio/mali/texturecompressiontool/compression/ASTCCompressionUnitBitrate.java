package com.belbelio.mali.texturecompressiontool.compression;

/**
 * A compression unit given as a bitrate in bits per pixel: astcenc picks the
 * block size whose bitrate is closest to it.
 */
public final class ASTCCompressionUnitBitrate extends ASTCCompressionUnit
{
	/** astcenc reads its block size argument as a bitrate only if it holds a decimal point */
	private static final String BITRATE_FORMAT = "\\d+\\.\\d+";//$NON-NLS-1$

	private final String bitrate;

	public ASTCCompressionUnitBitrate(String newBitrate)
	{
		super();
		
		bitrate = newBitrate;
	}

	public String getBitrate()
	{
		return bitrate;
	}

	@Override
	public String toCommandLineArg()
	{
		return bitrate;
	}

	@Override
	public boolean validate(boolean for3d)
	{
		// The same bitrate suits 2D and 3D textures: astcenc chooses a 2D or 3D block size from it
		return bitrate.matches(BITRATE_FORMAT) && Double.parseDouble(bitrate) > 0;
	}
}
