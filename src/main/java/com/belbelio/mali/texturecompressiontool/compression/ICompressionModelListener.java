/*
 * Declares a single callback that receives a TextureImage when compression is reported finished.
 */
package com.belbelio.mali.texturecompressiontool.compression;

import com.belbelio.mali.texturecompressiontool.texture.TextureImage;

public interface ICompressionModelListener {
	
	public void compressionFinished(TextureImage compressedImage);
}
