package com.belbelio.mali.texturecompressiontool.utility;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;

/**
 * Writes images as uncompressed RGBA8 KTX files (little endian), as read back by {@link KTXReader}.
 */
public class KTXWriter {

	private static final byte[] KTX_IDENTIFIER = { (byte) 0xab, (byte) 0x4b, (byte) 0x54, (byte) 0x58, (byte) 0x20,
			(byte) 0x31, (byte) 0x31, (byte) 0xbb, (byte) 0x0d, (byte) 0x0a, (byte) 0x1a, (byte) 0x0a };

	private static final int ENDIANNESS = 0x04030201;

	private static final int HEADER_SIZE = 64;

	private static final int RGBA_COMPONENTS = 4;

	/**
	 * Writes the images as an uncompressed RGBA8 KTX file.
	 * 
	 * @param is3D
	 *            if {@code true} the images are the z slices of one 3D texture, all of the same size; otherwise they
	 *            are the mipmap levels of a 2D texture, the first being level 0
	 * @param ktxPath
	 *            path of the file to write
	 * @param images
	 *            the images to write
	 * @throws IOException
	 *             when the file cannot be written
	 */
	public static void write(boolean is3D, Path ktxPath, List<ImageData> images) throws IOException {
		ImageData first = images.get(0);

		ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
		header.put(KTX_IDENTIFIER);
		header.putInt(ENDIANNESS);
		header.putInt(KTXReader.GL_UNSIGNED_BYTE); // glType
		header.putInt(1); // glTypeSize
		header.putInt(KTXReader.GL_RGBA); // glFormat
		header.putInt(KTXReader.GL_RGBA8); // glInternalFormat
		header.putInt(KTXReader.GL_RGBA); // glBaseInternalFormat
		header.putInt(first.width);
		header.putInt(first.height);
		header.putInt(is3D ? images.size() : 0); // pixelDepth
		header.putInt(0); // numberOfArrayElements
		header.putInt(1); // numberOfFaces
		header.putInt(is3D ? 1 : images.size()); // numberOfMipmapLevels
		header.putInt(0); // bytesOfKeyValueData

		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(ktxPath.toOSString()))) {
			out.write(header.array());
			if (is3D) {
				// one level holding all the z slices; RGBA rows need no padding
				writeImageSize(out, images.size() * first.width * first.height * RGBA_COMPONENTS);
				for (ImageData slice : images) {
					out.write(toRGBABytes(slice));
				}
			} else {
				for (ImageData level : images) {
					byte[] bytes = toRGBABytes(level);
					writeImageSize(out, bytes.length);
					out.write(bytes);
				}
			}
		}
	}

	private static byte[] toRGBABytes(ImageData imageData) {
		byte[] bytes = new byte[imageData.width * imageData.height * RGBA_COMPONENTS];
		int index = 0;
		for (int y = 0; y < imageData.height; y++) {
			for (int x = 0; x < imageData.width; x++) {
				int pixel = imageData.getPixel(x, y);
				RGB rgb = imageData.palette.getRGB(pixel);
				int alpha;
				if (imageData.alphaData != null) {
					alpha = imageData.getAlpha(x, y);
				} else {
					alpha = (imageData.transparentPixel != -1 && imageData.transparentPixel == pixel) ? 0 : 255;
				}
				bytes[index++] = (byte) rgb.red;
				bytes[index++] = (byte) rgb.green;
				bytes[index++] = (byte) rgb.blue;
				bytes[index++] = (byte) alpha;
			}
		}
		return bytes;
	}

	private static void writeImageSize(OutputStream out, int imageSize) throws IOException {
		out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(imageSize).array());
	}

	private KTXWriter() {
	}
}
