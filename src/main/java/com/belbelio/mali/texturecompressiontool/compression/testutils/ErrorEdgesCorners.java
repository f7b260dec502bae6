/*
 * Holds a flag for whether the edges-and-corners error applies and its weight, both set only in
 * the constructor.
 */
package com.belbelio.mali.texturecompressiontool.compression.testutils;

class ErrorEdgesCorners {
	private boolean edgesCornersError;
	private int edgesCornersErrorWeight;

	public ErrorEdgesCorners(boolean isApplied, int value) {
		edgesCornersError = isApplied;
		edgesCornersErrorWeight = value;
	}

	int getEdgesCornersErrorWeight() {
		return edgesCornersErrorWeight;
	}
	
	boolean isEdgesCornersError() {
		return edgesCornersError;
	}
}
