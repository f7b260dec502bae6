/*
 * Immutable holder for a relative per-channel color weight choice: an on/off flag and one integer
 * weight each for R, G, B and A.
 */
package com.belbelio.mali.texturecompressiontool.compression.testutils;

class RelativeColorWeight {
    private boolean relativeWeightEachChannel;
    private int relativeWeightEachChannelR;
    private int relativeWeightEachChannelG;
    private int relativeWeightEachChannelB;
    private int relativeWeightEachChannelA;

    /**
     * Stores the flag and the four weights unchanged, with no range checks. The weights are kept
     * even when the flag is false, so readers should test isRelativeWeightEachChannel before using
     * them.
     */
    public RelativeColorWeight(boolean relativeWeightEachChannel, int relativeWeightEachChannelR, int relativeWeightEachChannelG,
            int relativeWeightEachChannelB, int relativeWeightEachChannelA) {
        this.relativeWeightEachChannel = relativeWeightEachChannel;
        this.relativeWeightEachChannelR = relativeWeightEachChannelR;
        this.relativeWeightEachChannelG = relativeWeightEachChannelG;
        this.relativeWeightEachChannelB = relativeWeightEachChannelB;
        this.relativeWeightEachChannelA = relativeWeightEachChannelA;
    }

    int getRelativeWeightEachChannelA() {
        return relativeWeightEachChannelA;
    }

    int getRelativeWeightEachChannelB() {
        return relativeWeightEachChannelB;
    }

    int getRelativeWeightEachChannelG() {
        return relativeWeightEachChannelG;
    }

    int getRelativeWeightEachChannelR() {
        return relativeWeightEachChannelR;
    }

    boolean isRelativeWeightEachChannel() {
        return relativeWeightEachChannel;
    }
}
