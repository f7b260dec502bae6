package com.belbelio.mali.texturecompressiontool.utility;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 
 * The KTXFileInputStream is an extended FileInputStream class designed
 * to Dump the super class input stream into an integer array
 *
 */
class KTXFileInputStream extends FileInputStream {

	public KTXFileInputStream(String name) throws FileNotFoundException {
		super(name);
	}

	public int read(int[] b) throws IOException {
		byte[] byte_b = new byte[b.length];
		int retCode = this.read(byte_b);
		for(int i = 0; i < b.length; i++) {
			// Same 0..255 conversion as the integer reader. Entries past the bytes read stay 0.
			b[i] = byte_b[i] < 0 ? byte_b[i] + 256 : byte_b[i];
		}
		return retCode;
	}

	public int read(int[] b, int off, int len) throws IOException {
		byte[] byte_b = new byte[len];
		int retCode = this.read(byte_b, 0, len);
		for(int i = 0; i < len; i++) {
			b[i + off] = byte_b[i] < 0 ? byte_b[i] + 256 : byte_b[i];
		}
		return retCode;
	}
	
	public String readLine() throws IOException {
		int  b            = 0;
		char c;
		
		StringBuilder sb = new StringBuilder();
		
		while ((b = read()) != -1) {
			// Each byte becomes one char, so text is read as Latin-1.
			c = (char)b;

			if (c == '\n') {
				// Encountered Unix style newline
				break;
			}
			else if (c == '\r') {
				// Encountered DOS style newline or an old Mac style newline so just look ahead one char
				b = read();
				// A CR as the very last byte of the file throws instead of ending the line.
				if (b == -1)
					throw new IOException(); // reached end of file;
				
				c = (char)b;
				// Stepping the channel back leaves the byte after a lone CR for the next call.
				if (c != '\n')
					getChannel().position(getChannel().position() - 1); // step back over the look-ahead char
				
				break;
			}
			else {
				sb.append(c);
			}
			
		}
		
		// An empty line returns null, the same as end of file.
		if(sb == null || sb.length() == 0)
			return null;
		
		return sb.toString();
	}

}
