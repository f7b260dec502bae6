package com.belbelio.mali.texturecompressiontool.texture;

/**
 * Thrown when an image cannot be imported. The reason tells the user why.
 */
public class ImageImportException extends Exception {

	/**
	 * Why an image could not be imported
	 */
	public enum Reason {
		CORRUPT_FILE, GENERIC_ERROR, INVALID_FORMAT, IO_ERROR, UNSUPPORTED_COMPRESSION_FORMAT
	}

	private static final long serialVersionUID = 1L;

	private final Reason reason;

	public ImageImportException(Reason reason) {
		super(reason.name());
		this.reason = reason;
	}

	public Reason getReason() {
		return reason;
	}
}
