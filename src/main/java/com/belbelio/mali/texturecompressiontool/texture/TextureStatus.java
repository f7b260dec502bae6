package com.belbelio.mali.texturecompressiontool.texture;

/**
 * TextureStatus represents the status of the process of compression.
 */
public enum TextureStatus {

    /**
     * The 3D tooltip checks only for COMPRESSED, so this status gets the same text as any other
     * non-COMPRESSED status.
     */
    COMPLETED,
    /**
     * The {@code COMPRESSED} status is used for a TextureImage that is the outcome of the compression process
     */
    COMPRESSED,
    /**
     * The {@code COMPRESSING} status is used while the TextureImage is still in compression process (the compression
     * process is at the beginning or might be finished)
     */
    COMPRESSING,
    /**
     * The {@code UNCOMPRESSED} status is used for a TextureImage that has not been compressed yet
     */
    UNCOMPRESSED;
}
