package com.belbelio.mali.texturecompressiontool.utility;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.graphics.ImageData;

/**
 * Base class of the binary image readers: reading of multi-byte numbers and decoding of ETC1 blocks.
 */
public class BinaryImageReader {

	/**
	 * ETC1 modifier tables (intensity modifiers a and b of the pixel values +a, +b, -a, -b), indexed by the table
	 * codeword of a sub-block
	 */
	private static final int[][] ETC1_MODIFIER_TABLE = { { 2, 8 }, { 5, 17 }, { 9, 29 }, { 13, 42 }, { 18, 60 },
			{ 24, 80 }, { 33, 106 }, { 47, 183 } };

	/**
	 * Reads one byte.
	 * 
	 * @param fs
	 *            stream to read
	 * @return the byte as an unsigned value (0 to 255)
	 * @throws IOException
	 *             when the stream ends or cannot be read
	 */
	protected static int read1byte(InputStream fs) throws IOException {
		int value = fs.read();
		if (value == -1) {
			throw new EOFException("Unexpected end of file."); //$NON-NLS-1$
		}
		return value;
	}

	/**
	 * Reads a 3-byte number, e.g. an RGB pixel.
	 * 
	 * @param fs
	 *            stream to read
	 * @param endianness
	 *            byte order of the number in the stream
	 * @return the number; in little endian the first byte read is the lowest byte
	 * @throws IOException
	 *             when the stream ends or cannot be read
	 */
	protected static int read3byte(InputStream fs, Endianness endianness) throws IOException {
		return readNbyte(fs, endianness, 3);
	}

	/**
	 * Reads a 4-byte number.
	 * 
	 * @param fs
	 *            stream to read
	 * @param endianness
	 *            byte order of the number in the stream
	 * @return the number; in little endian the first byte read is the lowest byte
	 * @throws IOException
	 *             when the stream ends or cannot be read
	 */
	protected static int read4byte(InputStream fs, Endianness endianness) throws IOException {
		return readNbyte(fs, endianness, 4);
	}

	/**
	 * Reads a big-endian 4-byte word, e.g. one half of an ETC1 block.
	 * 
	 * @param fs
	 *            stream to read
	 * @return the word
	 * @throws IOException
	 *             when the stream ends or cannot be read
	 */
	protected static int read_big_endian_4byte_word(InputStream fs) throws IOException {
		return read4byte(fs, Endianness.BIG_ENDIAN);
	}

	/**
	 * Decodes one ETC1 block (individual or differential mode, with or without flip) into the image. Pixels of the
	 * block that lie outside the image are skipped.
	 * 
	 * @param imageData
	 *            image receiving the pixels, with the {@code DefaultPalette.BGR} palette
	 * @param block_part1
	 *            first (most significant) 32 bits of the block: base colours, table codewords, diff and flip bits
	 * @param block_part2
	 *            last 32 bits of the block: the pixel indices
	 * @param width
	 *            image width
	 * @param height
	 *            image height
	 * @param startx
	 *            x coordinate of the block's top left pixel
	 * @param starty
	 *            y coordinate of the block's top left pixel
	 */
	protected static void decompressBlockDiffFlip(ImageData imageData, int block_part1, int block_part2, int width,
			int height, int startx, int starty) {
		int[] colour1 = new int[3];
		int[] colour2 = new int[3];

		boolean diffBit = ((block_part1 >>> 1) & 1) == 1;
		boolean flipBit = (block_part1 & 1) == 1;

		for (int c = 0; c < 3; c++) {
			// base colours: red at bit 24, green at bit 16, blue at bit 8 of the first word
			int shift = 24 - 8 * c;
			if (diffBit) {
				int base = (block_part1 >>> (shift + 3)) & 0x1f;
				int delta = ((block_part1 >>> shift) & 0x7) << 29 >> 29; // 3-bit two's complement
				int second = base + delta;
				colour1[c] = (base << 3) | (base >> 2);
				colour2[c] = (second << 3) | (second >> 2);
			} else {
				int first = (block_part1 >>> (shift + 4)) & 0xf;
				int second = (block_part1 >>> shift) & 0xf;
				colour1[c] = (first << 4) | first;
				colour2[c] = (second << 4) | second;
			}
		}

		int[] table1 = ETC1_MODIFIER_TABLE[(block_part1 >>> 5) & 0x7];
		int[] table2 = ETC1_MODIFIER_TABLE[(block_part1 >>> 2) & 0x7];

		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 4; y++) {
				if (startx + x >= width || starty + y >= height) {
					continue;
				}
				// without flip the sub-blocks are 2x4 side by side, with flip 4x2 on top of each other
				boolean secondSubBlock = flipBit ? y >= 2 : x >= 2;
				int[] colour = secondSubBlock ? colour2 : colour1;
				int[] table = secondSubBlock ? table2 : table1;

				// pixel indices are stored column by column: most significant bits in the upper half word
				int bit = x * 4 + y;
				int msb = (block_part2 >>> (16 + bit)) & 1;
				int lsb = (block_part2 >>> bit) & 1;
				int modifier = table[lsb];
				if (msb == 1) {
					modifier = -modifier;
				}

				int pixel = 0;
				for (int c = 0; c < 3; c++) {
					pixel |= Math.max(0, Math.min(255, colour[c] + modifier)) << (8 * c);
				}
				imageData.setPixel(startx + x, starty + y, pixel);
			}
		}
	}

	private static int readNbyte(InputStream fs, Endianness endianness, int nBytes) throws IOException {
		int result = 0;
		for (int i = 0; i < nBytes; i++) {
			int value = read1byte(fs);
			if (endianness == Endianness.LITTLE_ENDIAN) {
				result |= value << (8 * i);
			} else {
				result = (result << 8) | value;
			}
		}
		return result;
	}
}
