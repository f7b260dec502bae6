/*
 * Holds an ASTC block footprint as two or three axis sizes, formats it as a command-line argument
 * such as "6x6" or "4x4x4", and checks the sizes against the allowed 2D or 3D sets. A Z size of 0
 * marks a 2D footprint, and the two-argument constructor passes that 0.
 */
package com.belbelio.mali.texturecompressiontool.compression;

public final class ASTCCompressionUnitBlockSize extends ASTCCompressionUnit
{
	private final int blockSizeX;
	private final int blockSizeY;
	private final int blockSizeZ;
	
	/**
	 * Linear search over the allowed values; a value not in the array gives false.
	 */
	private static boolean validateAxis(int axis, int[] validValues)
	{
		for (int v : validValues)
		{
			if (axis == v)
				return true;
		}
		
		return false;
	}
	
	private static final int validASTCBlockSizeValues2D[] = {4,5,6,8,10,12};
	private static final int validASTCBlockSizeValues3D[] = {3,4,5,6};

	public ASTCCompressionUnitBlockSize(int newBlockSizeX, int newBlockSizeY)
	{
		this(newBlockSizeX, newBlockSizeY, 0);
	}
	

	public ASTCCompressionUnitBlockSize(int newBlockSizeX, int newBlockSizeY, int newBlockSizeZ)
	{
		super();
		
		blockSizeX = newBlockSizeX;
		blockSizeY = newBlockSizeY;
		blockSizeZ = newBlockSizeZ;
	}
	
	public int getBlockSizeX()
	{
		return blockSizeX;
	}

	public int getBlockSizeY()
	{
		return blockSizeY;
	}

	public int getBlockSizeZ()
	{
		return blockSizeZ;
	}
	
	@Override
	public String toCommandLineArg()
	{
		// Any positive Z selects the three-axis form, so 4,4,4 gives "4x4x4" while 8,8,0 gives
		// "8x8".
		if (blockSizeZ > 0)
		{
			return String.format("%dx%dx%d", blockSizeX, blockSizeY, blockSizeZ);//$NON-NLS-1$
		} else
		{
			return String.format("%dx%d", blockSizeX, blockSizeY);//$NON-NLS-1$
		}
	}

	@Override
	public boolean validate(boolean for3d)
	{
		// 3D needs all three axes in {3,4,5,6}, and 2D needs X and Y in the 2D set and Z exactly
		// 0. So 8x8 fails when for3d is true, because 8 is not in the 3D set.
		if (for3d)
		{
			if (validateAxis(blockSizeX, validASTCBlockSizeValues3D) && 
				validateAxis(blockSizeY, validASTCBlockSizeValues3D) && 
				validateAxis(blockSizeZ, validASTCBlockSizeValues3D))
			{
				return true;
			}
		} else
		{
			if (validateAxis(blockSizeX, validASTCBlockSizeValues2D) && 
				validateAxis(blockSizeY, validASTCBlockSizeValues2D) && 
				(blockSizeZ == 0))
			{
				return true;
			}
		}
		
		return false;
	}
}
