/*
 * Immutable holder for a per-texel RGBA error-weighting choice: an on/off flag with radius, power,
 * average-scale and stdev-scale integers.
 */
package com.belbelio.mali.texturecompressiontool.compression.testutils;

class PerTexelRgba {

    private boolean rgbaErrorWeighting;
    private int rgbaErrorWeightingRadius;
    private int rgbaErrorWeightingPower;
    private int rgbaErrorWeightingAvgScale;
    private int rgbaErrorWeightingStdevScale;

    /**
     * Arguments are stored unchanged and never validated; the numbers are kept even when the flag
     * is false.
     */
    public PerTexelRgba(boolean rgbaErrorWeighting, int rgbaErrorWeightingRadius, int rgbaErrorWeightingPower,
            int rgbaErrorWeightingAvgScale, int rgbaErrorWeightingStdevScale) {
        this.rgbaErrorWeighting = rgbaErrorWeighting;
        this.rgbaErrorWeightingRadius = rgbaErrorWeightingRadius;
        this.rgbaErrorWeightingPower = rgbaErrorWeightingPower;
        this.rgbaErrorWeightingAvgScale = rgbaErrorWeightingAvgScale;
        this.rgbaErrorWeightingStdevScale = rgbaErrorWeightingStdevScale;
    }

    int getRgbaErrorWeightingAvgScale() {
        return rgbaErrorWeightingAvgScale;
    }

    int getRgbaErrorWeightingPower() {
        return rgbaErrorWeightingPower;
    }

    int getRgbaErrorWeightingRadius() {
        return rgbaErrorWeightingRadius;
    }

    int getRgbaErrorWeightingStdevScale() {
        return rgbaErrorWeightingStdevScale;
    }

    boolean isRgbaErrorWeighting() {
        return rgbaErrorWeighting;
    }

}
