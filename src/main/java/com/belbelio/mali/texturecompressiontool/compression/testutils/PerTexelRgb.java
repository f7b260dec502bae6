/*
 * Immutable holder for a per-texel RGB error-weighting choice: an on/off flag plus six integer
 * parameters, read back through package-private getters.
 */
package com.belbelio.mali.texturecompressiontool.compression.testutils;

class PerTexelRgb {

    private boolean rgbErrorWeighting;
    private int rgbErrorWeightingRadius;
    private int rgbErrorWeightingPower;
    private int rgbErrorWeightingBaseWeight;
    private int rgbErrorWeightingAvgScale;
    private int rgbErrorWeightingStdevScale;
    private int rgbErrorWeightingMixingFactor;

    /**
     * Stores every argument as given, with no range checks; the integer values are kept even when
     * the flag is false, so readers should check isRgbErrorWeighting first.
     */
    public PerTexelRgb(boolean rgbErrorWeighting, int rgbErrorWeightingRadius, int rgbErrorWeightingPower,
            int rgbErrorWeightingBaseWeight, int rgbErrorWeightingAvgScale, int rgbErrorWeightingStdevScale,
            int rgbErrorWeightingMixingFactor) {
        this.rgbErrorWeighting = rgbErrorWeighting;
        this.rgbErrorWeightingRadius = rgbErrorWeightingRadius;
        this.rgbErrorWeightingPower = rgbErrorWeightingPower;
        this.rgbErrorWeightingBaseWeight = rgbErrorWeightingBaseWeight;
        this.rgbErrorWeightingAvgScale = rgbErrorWeightingAvgScale;
        this.rgbErrorWeightingStdevScale = rgbErrorWeightingStdevScale;
        this.rgbErrorWeightingMixingFactor = rgbErrorWeightingMixingFactor;
    }

    int getRgbErrorWeightingAvgScale() {
        return rgbErrorWeightingAvgScale;
    }

    int getRgbErrorWeightingBaseWeight() {
        return rgbErrorWeightingBaseWeight;
    }

    int getRgbErrorWeightingMixingFactor() {
        return rgbErrorWeightingMixingFactor;
    }

    int getRgbErrorWeightingPower() {
        return rgbErrorWeightingPower;
    }

    int getRgbErrorWeightingRadius() {
        return rgbErrorWeightingRadius;
    }

    int getRgbErrorWeightingStdevScale() {
        return rgbErrorWeightingStdevScale;
    }

    boolean isRgbErrorWeighting() {
        return rgbErrorWeighting;
    }
}
