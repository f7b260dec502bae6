package com.belbelio.mali.texturecompressiontool.compression.testutils;

/**
 * Lower level options
 */

class LowLevelGroupOptions {


    /**
     * This pairs an on/off flag with one value. The tradeoff generator stores 0 as the value
     * whenever the flag is false.
     */
    private boolean isApplied;
    private int value;

    /**
     * Default Constructor
     *
     * @param isApplied boolean
     * @param value     integer
     */
    public LowLevelGroupOptions(boolean isApplied, int value) {
        this.isApplied = isApplied;
        this.value = value;
    }

    /**
     * getter for value
     *
     * @return this.value
     */
    int getValue() {
        return value;
    }

    /**
     * getter for isApplied
     *
     * @return this.isApplied
     */
    boolean isApplied() {
        return isApplied;
    }


}
