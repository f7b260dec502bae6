/*
 * Holds an on/off flag with a low and a high integer. All three are set once by the constructor
 * and only read through getters, since no setter exists.
 */
package com.belbelio.mali.texturecompressiontool.compression.testutils;

class MpsnrErrorOptions {

    private boolean isApplied;
    private int lowValue;
    private int highValue;

    /**
     * The values are stored as given, with no check that low is below high.
     */
    public MpsnrErrorOptions(boolean isApplied, int lowValue, int highValue) {
        this.isApplied = isApplied;
        this.lowValue = lowValue;
        this.highValue = highValue;
    }

    /**
     * @return this.highValue.
     */
    public int getHighValue() {
        return highValue;
    }

    /**
     * @return this.lowValue.
     */
    public int getLowValue() {
        return lowValue;
    }

    /**
     * @return this.isApplied.
     */
    public boolean isApplied() {
        return isApplied;
    }
}
