/*
 * Hands out increasing recency numbers 0, 1, 2 and so on from one synchronized counter shared by
 * the class.
 */
package com.belbelio.mali.texturecompressiontool.texture;

public class TextureTracker {

    private static int texturesSoFar = 0;

    private TextureTracker() {
    }

    public synchronized static int getRecencyValue() {
        return texturesSoFar++;
    }

}
