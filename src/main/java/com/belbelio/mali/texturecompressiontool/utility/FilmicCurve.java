package com.belbelio.mali.texturecompressiontool.utility;

public class FilmicCurve {
	
	/**
	 * Returns the corresponding pixel component value according to filmic curve tone mapping
	 * 
	 * @param pixelComponentValue
	 *            the value of the component of a pixel in range [0...inf]
	 * @return final value of the pixel component in previously mentioned range
	 */
	static public float getValue(final float pixelComponentValue) {

		// Inputs at or below 0.004 map to 0. For large inputs the ratio tends to 6.2/6.2, so the
		// output approaches 1.
		float x = Math.max(0.0f, pixelComponentValue - 0.004f);
		return (x * (6.2f * x + 0.5f)) / (x * (6.2f * x + 1.7f) + 0.06f);
	}

}
