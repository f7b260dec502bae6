package com.belbelio.mali.texturecompressiontool.utility;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.texture.DefaultPalette;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.graphics.ImageData;

/**
 * Decodes ETC1 PKM files into {@code ImageData}.
 * 
 * A PKM file starts with a 16-byte header: the magic "PKM 10" (ETC1) or "PKM 20" (ETC2), then the texture format,
 * the padded width and height and the real width and height, each a big-endian 2-byte number. The 8-byte blocks of
 * 4x4 pixels follow, row after row.
 */
public class PKMDecompressor extends BinaryImageReader {

	/**
	 * Format number of ETC1 RGB textures, in "PKM 10" and "PKM 20" files
	 */
	private static final int ETC1_RGB_FORMAT = 0;

	private static final String MAGIC = "PKM "; //$NON-NLS-1$
	private static final String VERSION_ETC1 = "10"; //$NON-NLS-1$
	private static final String VERSION_ETC2 = "20"; //$NON-NLS-1$

	/**
	 * Reads a PKM file and decodes it when it holds ETC1 data.
	 * 
	 * @param path
	 *            path to the PKM file
	 * @return the decoded image, or {@code null} when the file does not hold ETC1 data or cannot be read
	 */
	public static ImageData getPkmImageData(String path) {
		try (InputStream fs = new BufferedInputStream(new FileInputStream(path))) {
			byte[] header = new byte[6];
			for (int i = 0; i < header.length; i++) {
				header[i] = (byte) read1byte(fs);
			}
			String magic = new String(header, 0, 4, StandardCharsets.US_ASCII);
			String version = new String(header, 4, 2, StandardCharsets.US_ASCII);
			if (!MAGIC.equals(magic) || !(VERSION_ETC1.equals(version) || VERSION_ETC2.equals(version))) {
				return null;
			}

			int format = read2byte(fs);
			int paddedWidth = read2byte(fs);
			int paddedHeight = read2byte(fs);
			int width = read2byte(fs);
			int height = read2byte(fs);
			if (format != ETC1_RGB_FORMAT || width == 0 || height == 0) {
				return null;
			}

			ImageData imageData = new ImageData(width, height, HDRImage.STANDARD_DEPTH, DefaultPalette.BGR);
			for (int y = 0; y < paddedHeight / 4; y++) {
				for (int x = 0; x < paddedWidth / 4; x++) {
					int block_part1 = read_big_endian_4byte_word(fs);
					int block_part2 = read_big_endian_4byte_word(fs);
					decompressBlockDiffFlip(imageData, block_part1, block_part2, width, height, 4 * x, 4 * y);
				}
			}
			return imageData;
		} catch (IOException e) {
			Activator.getLogger().warning("Cannot decode the PKM image: " + path); //$NON-NLS-1$
			return null;
		}
	}

	private static int read2byte(InputStream fs) throws IOException {
		return (read1byte(fs) << 8) | read1byte(fs);
	}
}
