package com.belbelio.mali.texturecompressiontool.utility;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 
 * The IntegerFileInputStream is an extended FileInputStream class designed
 * to Dump the super class input stream into an integer array.
 *
 */
class IntegerFileInputStream extends FileInputStream {
	  
	/**
	 * Position in lines where the next readLine starts. It only ever moves forward.
	 */
	private int linesIndex;
	/**
	 * Buffer of header text from the file. Once filled it is never refilled, so readLine serves
	 * only these lines.
	 */
	private String lines = "";
	private final static String[] END_OF_HEADER_VARIATIONS = {"\r\r", "\n\n", "\r\n\n", "\r\n\r\n"};
	
	/**
	 * Initialize the IntegerFileInputStream using the same arguments as the FileInputStream
	 * @param name the path to the file
	 * @throws FileNotFoundException
	 */
	IntegerFileInputStream(String name) throws FileNotFoundException {
		super(name);
	}
	
	/**
	 * Override of the super class close() method to also clear the lines String.
	 */
	@Override
	public void close() throws IOException {
		super.close();
		lines = "";
	}
	
	/**
	 * Method to read up to b.length bytes from the file into an array of integers. 
	 * @param b integer array get the data from the file
	 * @return The number of bytes read, or -1 if the end of the file has been reached. 
	 * @throws Exception If the first byte cannot be read for any reason, an exception is thrown. 
	 */
	int read(int[] b) throws Exception {
		byte[] byte_b = new byte[b.length];
		int retCode = this.read(byte_b);
		for(int i = 0; i < b.length; i++) {
			// Converts the signed byte to 0..255, e.g. -1 becomes 255 and -128 becomes 128.
			// Entries past the bytes actually read stay 0.
			b[i] = byte_b[i] < 0 ? byte_b[i] + 256 : byte_b[i];
		}
		return retCode;
	}

	/**
	 * Method to read integers from the file into a specified section of an array. 
	 * @param b integer array get the data from the file.
	 * @param off Offset into the array to put the data at.
	 * @param len Length of data to read. 
	 * @return The number of bytes read, or -1 if the end of the file has been reached. 
	 * @throws Exception If the first byte cannot be read for any reason, an exception is thrown.
	 */
	int read(int[] b, int off, int len) throws Exception {
		byte[] byte_b = new byte[len];
		int retCode = this.read(byte_b, 0, len);
		for(int i = 0; i < len; i++) {
			b[i + off] = byte_b[i] < 0 ? byte_b[i] + 256 : byte_b[i];
		}
		return retCode;
	}
	
	/**
	 * Method to return the next line of the file as a string. This String excludes newline characters. 
	 * @return The next line of text from the file, or null if the end of the file has been reached. 
	 * @throws Exception
	 */
	String readLine() throws Exception {
		
		String returnVal = null;
		
		// The file is read only while the buffer is empty; later calls just walk the buffer.
		if(lines.length() == 0) {
			int  b            = 0;
			boolean endOfHeader = false;
			boolean endOfTrailer = false;
	
			while ((b = super.read()) != -1) {		
					
				lines += ((char) b);
				
				// A blank line, written with any of these CR/LF mixes, marks the end of the
				// header.
				for(String endVar : END_OF_HEADER_VARIATIONS) {
					if(lines.endsWith(endVar)) {
						endOfHeader = true;
					}
				}

				// After the header, exactly one more line is read into the buffer before stopping.
				if(endOfHeader) {
					while ((b = super.read()) != -1) {
						lines += ((char) b);
						if(((char) b) == '\r') {
							b = read(); // step over the new line
							if(b != '\n' && b != -1) {
								// Moving the channel back one byte also moves this stream, so the
								// next read returns that byte again.
								getChannel().position(getChannel().position() - 1); // no new line: step back over the look-ahead byte
							}
							endOfTrailer = true;
							break;
						}
						else if(((char) b) == '\n') {
							endOfTrailer = true;
							break;
						}
					}
				}
				
				if(endOfTrailer) {
					break;
				}
			}
		}
		
		// The nearest terminator ends the line, and CR followed by LF counts as one. Example:
		// "A\r\nB" from index 0 returns "A" and sets linesIndex to 3.
		int returnLine = lines.indexOf('\r', linesIndex);
		int nextLine = lines.indexOf('\n', linesIndex);

		if(returnLine != -1 && nextLine != -1) {
			if(nextLine == returnLine + 1) {
				returnVal = lines.substring(linesIndex, returnLine);
				linesIndex = nextLine + 1;
			}
			else if(returnLine < nextLine) {
				returnVal = lines.substring(linesIndex, returnLine);
				linesIndex = returnLine + 1;
			}
			else if(nextLine < returnLine) {
				returnVal = lines.substring(linesIndex, nextLine);
				linesIndex = nextLine + 1;
			}
		}
		else if(returnLine != -1) {
			returnVal = lines.substring(linesIndex, returnLine);
			linesIndex = returnLine + 1;
		}
		else if(nextLine != -1) {
			returnVal = lines.substring(linesIndex, nextLine);
			linesIndex = nextLine + 1;
		}

		// Null when no terminator remains after linesIndex, so text after the last line break is
		// never returned.
		return returnVal;
	}	
}
