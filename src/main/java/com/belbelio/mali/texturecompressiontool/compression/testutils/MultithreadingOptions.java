/*
 * Holds an on/off flag paired with an integer value, both set once by the constructor and read
 * back through two getters.
 */
package com.belbelio.mali.texturecompressiontool.compression.testutils;

class MultithreadingOptions {

    private boolean isApplied;
    private int value;

    public MultithreadingOptions(boolean isApplied, int value) {
        this.isApplied = isApplied;
        this.value = value;
    }

    /**
     * @return this.value.
     */
    public int getValue() {
        return value;
    }

    /**
     * @return this.isApplied.
     */
    public boolean isApplied() {
        return isApplied;
    }


}
