package com.belbelio.mali.texturecompressiontool.utility;

import java.io.File;
import java.io.IOException;

public class TemporaryDirectory {
	public static File createTemporaryDirectory() throws IOException {
		return createTemporaryDirectory("java"); //$NON-NLS-1$
	}

	public static File createTemporaryDirectory(File tempDir, String prefix) throws IOException {
		// first make sure the temporary directory exists and is a directory
		if (!(tempDir.exists() && tempDir.isDirectory())) {
			throw new IOException("Temporary directory " + tempDir + " does not exist or is not a directory"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// The name is only unique per millisecond, and mkdir fails if it already exists, so retry
		// after sleeping 1 ms until a free name turns up or 2 seconds pass.
		long end = System.currentTimeMillis() + 2000; // Try for 2 seconds
		do {
			File result = new File(tempDir, prefix + System.currentTimeMillis() + ".tmp"); //$NON-NLS-1$
			if (result.mkdir()) {
				// deleteOnExit removes the directory only if it is empty at exit.
				result.deleteOnExit();
				return result;
			}
			try {
				Thread.sleep(1L);
			} catch (InterruptedException e) {
				// do nothing since this is really a timeout mechanism
			}
		} while (System.currentTimeMillis() < end);
		throw new IOException("Timeout. Could not create temporary directory within " + tempDir); //$NON-NLS-1$
	}

	public static File createTemporaryDirectory(String prefix) throws IOException {
		File tempDir = new File(System.getProperty("java.io.tmpdir")); //$NON-NLS-1$
		return createTemporaryDirectory(tempDir, prefix);
	}
}
