package com.belbelio.mali.texturecompressiontool.treeview;

/**
 * Defines which channel to save when saving an image.
 */
public enum SaveMipmapVariant {
    ALPHA, COLOR, COMBINED
}
