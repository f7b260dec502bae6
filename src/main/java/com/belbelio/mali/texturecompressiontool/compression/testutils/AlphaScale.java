/*
 * Holds a flag for whether alpha weight scaling applies and its radius, both set only in the
 * constructor and read through package-private getters.
 */
package com.belbelio.mali.texturecompressiontool.compression.testutils;

class AlphaScale {
	private boolean alphaWeightsScale;
	private int alphaWeightsScaleRadius;

	public AlphaScale(boolean isApplied, int radius) {
		alphaWeightsScale = isApplied;
		alphaWeightsScaleRadius = radius;
	}

	int getAlphaWeightsScaleRadius() {
		return alphaWeightsScaleRadius;
	}
	
	boolean isAlphaWeightsScale() {
		return alphaWeightsScale;
	}
}
