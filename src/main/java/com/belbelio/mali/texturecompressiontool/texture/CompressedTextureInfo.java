package com.belbelio.mali.texturecompressiontool.texture;

import org.eclipse.core.runtime.Path;

/**
 * Compressed texture information.
 */
public interface CompressedTextureInfo {

	/**
	 * get out put file
	 * 
	 * @return the out put file
	 */
	Path getOutputFilePath();

	/**
	 * get time
	 * 
	 * @return the time
	 */
	double getCompressionTime();

}
