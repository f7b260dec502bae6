package com.belbelio.mali.texturecompressiontool.utility;

/**
 * Byte array helpers used when DDS files are written.
 */
public class ArraysUtils {

	/**
	 * Copies all the bytes of the source array into the destination array, starting at the given index of the
	 * destination.
	 * 
	 * @param source
	 *            bytes to copy
	 * @param destination
	 *            array receiving the bytes
	 * @param destinationIndex
	 *            index of the destination where the first byte is copied
	 */
	public static void copyAllFromTo(final byte[] source, final byte[] destination, final int destinationIndex) {
		System.arraycopy(source, 0, destination, destinationIndex, source.length);
	}

	/**
	 * Converts an array of ints to an array of bytes, each int written as a little-endian {@link Dword}.
	 * 
	 * @param values
	 *            ints to convert
	 * @return array of {@code 4 * values.length} bytes
	 */
	public static byte[] toByteArray(final int[] values) {
		final byte[] bytes = new byte[Dword.SIZE * values.length];
		for (int i = 0; i < values.length; i++) {
			copyAllFromTo(Dword.toBytes(values[i]), bytes, Dword.SIZE * i);
		}
		return bytes;
	}

	private ArraysUtils() {
	}
}
