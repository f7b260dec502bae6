package com.belbelio.mali.texturecompressiontool.utility;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
 * The IntegerFileOutputStream is an extended FileOutputStream class designed to output
 * an integer array to a super class output stream.
 *
 */
class IntegerFileOutputStream extends FileOutputStream {

	/**
	 * Initialize the IntegerFileOutputStream by using the FileOutputStream constructor.
	 * @param name the path to the file to write. 
	 * @throws FileNotFoundException
	 */
	public IntegerFileOutputStream(String name) throws FileNotFoundException {
		super(name);
	}

	/**
	 * Method to write integers[] to a file starting from a specified off to a len, 
	 * @param b integer array containing the data to be stored
	 * @param off The offset into the data where saving starts.
	 * @param len The length of the data after the offset to save.
	 * @throws IOException
	 */
	public void write(int[] b, int off, int len) throws IOException {
		// off plus len must lie within b, or the copy fails before anything is written.
		byte[] byte_b = new byte[len];
		for(int i = 0; i < len; i++) {
			// Only the low 8 bits are kept, so 255 is written as 0xFF and 256 as 0x00.
			byte_b[i] = (byte) b[i + off];
		}
		super.write(byte_b, 0, len);
	}
		
	/**
	 * Method to write the whole integer array to the file, one byte per integer.
	 * @param b integer array containing the data to be stored
	 * @throws IOException
	 */
	public void write(int[] b) throws IOException {
		this.write(b, 0, b.length);
	}

	/**
	 * Method to write the bytes of a String to the file.
	 * @param str the text to be stored
	 * @throws IOException
	 */
	public void write(String str) throws IOException {
		// The text is encoded with the platform default charset and written as raw bytes.
		this.write(str.getBytes());
	}

}
