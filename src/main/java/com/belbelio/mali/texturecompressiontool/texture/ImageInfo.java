package com.belbelio.mali.texturecompressiontool.texture;

import com.belbelio.mali.texturecompressiontool.Activator;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * The facts of an image file: where it is, its name, its extension and its
 * size on disk.
 */
public class ImageInfo {

	/** Path of the image file */
	private final Path imagePath;

	public ImageInfo(Path imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * Get the absolute path of the image file in the format of the OS
	 */
	public String getAbsolutePath() {
		return imagePath.toFile().getAbsolutePath();
	}

	/**
	 * Get the formatted size of the image file (e.g. "(1.2 MB)"), empty if the
	 * file does not exist
	 */
	public String getFileSize() {
		return Activator.getFileSize(imagePath.toFile());
	}

	/**
	 * Get the directory holding the image file
	 */
	public IPath getImageDirectory() {
		return new Path(getAbsolutePath()).removeLastSegments(1);
	}

	/**
	 * Get the extension of the image file, empty if it has none
	 */
	public String getImageExtension() {
		String extension = imagePath.getFileExtension();
		return extension != null ? extension : ""; //$NON-NLS-1$
	}

	/**
	 * Get the file name without its extension
	 */
	public String getImageNameNoExtension() {
		return imagePath.removeFileExtension().lastSegment();
	}

	/**
	 * Get the file name with its extension
	 */
	public String getImageNameWithExtension() {
		return imagePath.lastSegment();
	}

	/**
	 * Get the path of the image file
	 */
	public Path imageToPath() {
		return imagePath;
	}
}
