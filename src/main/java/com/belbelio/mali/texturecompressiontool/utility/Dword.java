package com.belbelio.mali.texturecompressiontool.utility;

/**
 * This class defines a Dword (double word), which is a basic byte structure used in DDS files

 */
public class Dword {

	/**
	 * fromBytes reads offset..offset+3 with the lowest byte first. The values must already be in
	 * 0..255, or sign bits would spread into the higher bytes.
	 */
	public static final int SIZE = 4;

	/**
	 * Interprets an array of bytes as a Dword.
	 *
	 * @param dwordBytes
	 *            the array of bytes interpreted as a Dword
	 * @param offset
	 *            the offset to the array of bytes
	 *
	 * @return the Dword converted from the array of bytes
	 */
	public static int fromBytes(final int[] dwordBytes, final int offset) {
		// The evaluation order defined here does not depend on how the
		// expression operands are processed (it is completely side-effect
		// free).
		return (dwordBytes[offset + 3] << 24) | (dwordBytes[offset + 2] << 16) | (dwordBytes[offset + 1] << 8)
				| (dwordBytes[offset]);
	}

	/*
	 * Converts an integer to an array of bytes.
	 */
	public static byte[] toBytes(final int dword) {
		// This is the inverse of fromBytes in little-endian order. For example, 0x12345678 becomes
		// {0x78, 0x56, 0x34, 0x12}.
		return new byte[] { (byte) ((dword & 0x000000FF)), (byte) ((dword & 0x0000FF00) >> 8),
				(byte) ((dword & 0x00FF0000) >> 16), (byte) ((dword & 0xFF000000) >> 24) };
	}
}
