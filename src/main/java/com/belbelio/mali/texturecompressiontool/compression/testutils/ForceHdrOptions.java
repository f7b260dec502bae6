/*
 * Holds three flags: whether forced HDR applies, and its alpha LDR and alpha HDR variants. All
 * three are set only in the constructor and read through getters.
 */
package com.belbelio.mali.texturecompressiontool.compression.testutils;

class ForceHdrOptions {
	private boolean isApplied;
	private boolean alphaLdr;
	private boolean alphaHdr;
	
	public ForceHdrOptions(boolean isApplied, boolean alphaldr, boolean alphahdr) {
		this.isApplied =isApplied;
		this.alphaLdr = alphaldr;
		this.alphaHdr = alphahdr;
	}

	public boolean isAlphaHdr() {
		return alphaHdr;
	}

	public boolean isAlphaLdr() {
		return alphaLdr;
	}

	public boolean isApplied() {
		return isApplied;
	}
}
