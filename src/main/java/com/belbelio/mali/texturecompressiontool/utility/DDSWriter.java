/*
 * Writes uncompressed DDS data to a file path, either as a list of z-slices serialised by the
 * static UncompressedDDSMipmap.toBytes or as a single mipmap through its own toBytes. In both
 * cases the data goes out as one byte array in a single write. An IOException while opening or
 * writing is logged with the path and rethrown, and the stream is closed in a finally block.
 */
package com.belbelio.mali.texturecompressiontool.utility;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.texture.UncompressedDDSMipmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.eclipse.core.runtime.Path;

/**
 * Static tools for writing the UncompressedDDSMipmap class into file.
 *
 */
public class DDSWriter {

	public static final int DWORD_SIZE = 4;

	/**
	 * The whole file content is built in memory before the single write, and an existing file at
	 * ddsPath is overwritten.
	 */
	public static void saveDDSImage(final List<UncompressedDDSMipmap> zSlices,
									final Path ddsPath) throws IOException {
		FileOutputStream fileOutputStream = null;

		try {
			fileOutputStream = new FileOutputStream(ddsPath.toOSString());
			fileOutputStream.write(UncompressedDDSMipmap.toBytes(true, zSlices));
			
		} catch (final IOException e) {
			Activator.getLogger().warning("Cannot save the DDS image: " + ddsPath); //$NON-NLS-1$
			throw e;
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (final IOException e) {
			}
		}
	}
	
	/**
	 * Single-mipmap variant with the same open, write, log and close sequence as the list form.
	 */
	public static void saveDDSImage(final UncompressedDDSMipmap uncompressedDDSMipmap, final Path ddsPath) throws IOException {
		FileOutputStream fileOutputStream = null;

		try {
			fileOutputStream = new FileOutputStream(ddsPath.toOSString());
			fileOutputStream.write(uncompressedDDSMipmap.toBytes());
		} catch (final IOException e) {
			Activator.getLogger().warning("Cannot save the DDS image: " + ddsPath); //$NON-NLS-1$
			throw e;
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (final IOException e) {
			}
		}
	}
}
