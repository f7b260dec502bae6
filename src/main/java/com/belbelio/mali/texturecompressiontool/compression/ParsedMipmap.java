/*
 * Pairs the compressed-texture info for one mipmap level's colour data with optional separate info
 * for its alpha data.
 */
package com.belbelio.mali.texturecompressiontool.compression;

import com.belbelio.mali.texturecompressiontool.texture.CompressedTextureInfo;

public class ParsedMipmap {

	private CompressedTextureInfo colorCompressedInfo;
	private CompressedTextureInfo alphaCompressedInfo;
	
	/**
	 * Colour-only form: alphaCompressedInfo stays null, so callers of getAlphaCompressedInfo must
	 * expect null.
	 */
	public ParsedMipmap(CompressedTextureInfo colorCompressedInfo) {
		this.colorCompressedInfo = colorCompressedInfo;
	}

	public ParsedMipmap(CompressedTextureInfo colorCompressedInfo, CompressedTextureInfo alphaCompressedInfo) {
		this.colorCompressedInfo = colorCompressedInfo;
		this.alphaCompressedInfo = alphaCompressedInfo;
	}

	public CompressedTextureInfo getAlphaCompressedInfo(){
		return this.alphaCompressedInfo;
	}

	public CompressedTextureInfo getColorCompressedInfo(){
		return this.colorCompressedInfo;
	}


}
