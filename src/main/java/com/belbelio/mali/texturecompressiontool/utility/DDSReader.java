/*
 * Reads a DDS file into a list of DDSImage slices. It checks the four-character magic, parses the
 * fixed-size header into a DDSHeader, and parses the extended DXT10 header as well when the pixel
 * format asks for it. It then reads one block of raw pixel bytes per depth slice. Bytes are
 * widened to unsigned ints from 0 to 255 so that Dword.fromBytes can assemble little-endian 32-bit
 * fields. Format errors surface as ImageImportException, while other failures are logged and give
 * null.
 */
package com.belbelio.mali.texturecompressiontool.utility;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.texture.ImageImportException;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Path;

public class DDSReader {

	/**
	 * Byte width of each header field; readDDSHeader advances its offset by this amount after
	 * every field.
	 */
	public static final int DWORD_SIZE = 4;

	private static final String IDENTIFIER = "DDS "; //$NON-NLS-1$

	/**
	 * Same as the two-argument form with flipImage set to false.
	 */
	public static List<DDSImage> getDDSImage(final Path ddsPath) throws ImageImportException {
		return getDDSImage(ddsPath, false);
	}

	/**
	 * Returns one DDSImage per depth slice and throws ImageImportException for a wrong magic or a
	 * header that fails isValid. For any other exception, such as an IOException or a short read,
	 * it logs a warning and returns null.
	 */
	public static List<DDSImage> getDDSImage(final Path ddsPath, final boolean flipImage) throws ImageImportException {
		final List<DDSImage> result = new ArrayList<DDSImage>();
		FileInputStream fileInputStream = null;
		try {
			// open file for reading
			fileInputStream = new FileInputStream(ddsPath.toOSString());

			// check identifier
			if (!readString(fileInputStream, IDENTIFIER.length()).equals(IDENTIFIER)) {
				throw new ImageImportException(ImageImportException.Reason.INVALID_FORMAT);
			}

			// read dds header
			final DDSHeader ddsHeader = readDDSHeader(readUnsignedBytes(fileInputStream, DDSHeader.SIZE));
			// The header is checked before the DXT10 block is read, because whether that block
			// exists depends on the pixel format inside this header.
			if (!ddsHeader.isValid()) {
				throw new ImageImportException(ImageImportException.Reason.UNSUPPORTED_COMPRESSION_FORMAT);
			}

			DDSHeaderDXT10 ddsHeaderDXT10 = null;
			if (ddsHeader.getPixelFormat().isDX10FormatUsed()) {
				// read dxt10 header if needed
				ddsHeaderDXT10 =
						readDDSHeaderDXT10(readUnsignedBytes(fileInputStream, DDSHeaderDXT10.SIZE));
			}

			int components = 0;
			int bytesPerComponent = 0;
			// Component count and size come from the DXT10 header when one was read, otherwise
			// from the legacy header.
			if (ddsHeader.getPixelFormat().isDX10FormatUsed() && ddsHeaderDXT10 != null) {
				components = ddsHeaderDXT10.getComponents();
				bytesPerComponent = ddsHeaderDXT10.getBytesPerComponent();
			} else {
				components = ddsHeader.getComponents();
				bytesPerComponent = ddsHeader.getBytesPerComponent();
			}
			// Example: 4 components of 1 byte at width 256 give 1024 bytes per scanline, and a
			// height of 256 then gives an imageSize of 262144 bytes per slice.
			final int bytesPerScanline = bytesPerComponent * components * ddsHeader.getWidth();
			final int imageSize = bytesPerScanline * ddsHeader.getHeight();

			// A depth of 0 still yields one slice, while a depth of 4 reads four consecutive
			// blocks of imageSize bytes in file order.
			final int zCnt = Math.max(1, ddsHeader.getDepth());
			for (int zIndex = 0; zIndex < zCnt; ++zIndex) {

				final DDSImage ddsImage =
						new DDSImage(ddsHeader, ddsHeaderDXT10, readUnsignedBytes(fileInputStream, imageSize), flipImage);
				result.add(ddsImage);
			}

		} catch (final Exception e) {
			// Rethrowing keeps the format-specific reason for the caller. Every other exception
			// becomes a logged warning and a null result, so callers must handle both null and the
			// exception.
			if (e instanceof ImageImportException) {
				throw ((ImageImportException) e);
			}
			Activator.getLogger().warning("Cannot load the DDS image: " + ddsPath); //$NON-NLS-1$
			return null;
		} finally {
			// The stream is closed whether parsing succeeded or failed; a failure to close is only
			// logged.
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (final IOException e) {
					Activator.getLogger().warning("Could not close FileInputStream for file: " + ddsPath); //$NON-NLS-1$
				}
			}
		}
		return result;
	}

	/**
	 * Each byte is cast straight to a char; this is used only to compare the magic identifier.
	 */
	private static char[] readChars(final FileInputStream fileInputStream, final int numberOfChars) throws IOException {
		final byte[] signedBytes = new byte[numberOfChars];
		final char[] chars = new char[numberOfChars];

		if (fileInputStream.read(signedBytes, 0, numberOfChars) == -1) {
			throw new EOFException("Unexpected end of file."); //$NON-NLS-1$
		}

		for (int i = 0; i < numberOfChars; i++) {
			chars[i] = (char) signedBytes[i];
		}
		return chars;
	}

	/**
	 * The magic has already been consumed, so offset 0 is the header's size field. Fields must be
	 * read in on-disk order as little-endian dwords. DDSPixelFormat parses its own block in place,
	 * and the offset then skips DDSPixelFormat.SIZE bytes.
	 */
	private static DDSHeader readDDSHeader(final int[] contents) {
		int offset = 0;
		final int size = Dword.fromBytes(contents, offset);
		offset += DWORD_SIZE;
		final int flags = Dword.fromBytes(contents, offset);
		offset += DWORD_SIZE;
		final int height = Dword.fromBytes(contents, offset);
		offset += DWORD_SIZE;
		final int width = Dword.fromBytes(contents, offset);
		offset += DWORD_SIZE;
		final int pitchOrLinearSize = Dword.fromBytes(contents, offset);
		offset += DWORD_SIZE;
		final int depth = Dword.fromBytes(contents, offset);
		offset += DWORD_SIZE;
		final int mipMapCount = Dword.fromBytes(contents, offset);
		offset += DWORD_SIZE;
		final int[] reserved1 = new int[DDSHeader.RESERVED1_SIZE];
		for (int i = 0; i < reserved1.length; ++i) {
			reserved1[i] = Dword.fromBytes(contents, offset);
			offset += DWORD_SIZE;
		}
		final DDSPixelFormat pixelFormat = new DDSPixelFormat(contents, offset);
		offset += DDSPixelFormat.SIZE;
		final int caps = Dword.fromBytes(contents, offset);
		offset += DWORD_SIZE;
		final int caps2 = Dword.fromBytes(contents, offset);
		offset += DWORD_SIZE;
		final int caps3 = Dword.fromBytes(contents, offset);
		offset += DWORD_SIZE;
		final int caps4 = Dword.fromBytes(contents, offset);
		offset += DWORD_SIZE;
		final int reserved2 = Dword.fromBytes(contents, offset);

		return new DDSHeader(size, flags, height, width, pitchOrLinearSize, depth, mipMapCount, reserved1, pixelFormat,
				caps, caps2, caps3, caps4, reserved2);
	}

	/**
	 * Reads the five consecutive dwords of the extended header in file order.
	 */
	private static DDSHeaderDXT10 readDDSHeaderDXT10(final int[] contents) {
		int offset = 0;
		final int dxgiFormat = Dword.fromBytes(contents, offset);
		offset += DWORD_SIZE;
		final int d3d10ResourceDimension = Dword.fromBytes(contents, offset);
		offset += DWORD_SIZE;
		final int miscFlag = Dword.fromBytes(contents, offset);
		offset += DWORD_SIZE;
		final int arraySize = Dword.fromBytes(contents, offset);
		offset += DWORD_SIZE;
		final int reserved = Dword.fromBytes(contents, offset);
		return new DDSHeaderDXT10(dxgiFormat, d3d10ResourceDimension, miscFlag, arraySize, reserved);
	}

	private static String readString(final FileInputStream fileInputStream, final int length) throws IOException {
		return String.valueOf(DDSReader.readChars(fileInputStream, length));
	}

	private static int[] readUnsignedBytes(final FileInputStream fileInputStream, final int numberOfBytes)
			throws IOException {
		final byte[] signedBytes = new byte[numberOfBytes];
		final int[] unsignedBytes = new int[numberOfBytes];

		// A read that returns fewer bytes than requested counts as end of file, so the buffer is
		// either completely filled or rejected.
		if (fileInputStream.read(signedBytes, 0, numberOfBytes) != numberOfBytes) {
			throw new EOFException("Unexpected end of file."); //$NON-NLS-1$
		}

		for (int i = 0; i < numberOfBytes; i++) {
			// Example: byte -1 becomes 255 and -128 becomes 128, while non-negative bytes are kept
			// as they are.
			if (signedBytes[i] < 0) {
				unsignedBytes[i] = signedBytes[i] + 256;
			} else {
				unsignedBytes[i] = signedBytes[i];
			}
		}
		return unsignedBytes;
	}
}
