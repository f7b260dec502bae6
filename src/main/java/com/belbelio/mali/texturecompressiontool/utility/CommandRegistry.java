/*
 * Lists the named commands of the tool, covering opening, comparing, compressing and saving
 * images, the output directory, and zoom and view controls.
 */
package com.belbelio.mali.texturecompressiontool.utility;

public enum CommandRegistry
{
    ABOUT,
    COMPARE_IMAGES,
    COMPRESS,
    FIT_IN_VIEW,
    OPEN_IMAGES,
    ORIGINAL_SIZE,
    REMOVE_SELECTION,
    SAVE_IMAGE,
    SAVE_IMAGE_CANVAS,
    SET_OUTPUT_DIRECTORY,
    STOP_COMPRESSION,
    ZOOM_IN,
    ZOOM_OUT;
}
