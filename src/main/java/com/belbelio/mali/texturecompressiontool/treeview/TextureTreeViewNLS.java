/*
 * Holds the tree view's translatable strings as static fields, which NLS fills by matching each
 * field name to a key in the named message bundle when the class is first loaded.
 */
package com.belbelio.mali.texturecompressiontool.treeview;

import org.eclipse.osgi.util.NLS;

public class TextureTreeViewNLS extends NLS {
    /**
     * Names the textureTreeView properties bundle in this package, without the file extension.
     */
    private static final String BUNDLE_NAME = "com.belbelio.mali.texturecompressiontool.treeview.textureTreeView"; //$NON-NLS-1$
    /**
     * Each public static String is filled with the bundle value whose key equals the field name
     * exactly, case included.
     */
    public static String cannot_load_image_corrupt;
    public static String imagesCompressed;
    public static String cannot_load_image;
    public static String cannot_load_image_generic;
    public static String cannot_load_image_invalid_format;
    public static String cannot_load_image_io;
    public static String cannot_load_image_unsupported_compression_format;
    public static String CANNOT_LOAD_IMAGES;
    public static String sort_by;
    public static String sorting_name;
    public static String sorting_format;
    public static String sorting_recency;
    public static String sorting_file_size;
    public static String sorting_compression_status;
    public static String sorting_image_resolution;
    public static String WANT_STOP_COMPRESSION;
    public static String question_remove_all;
    public static String question_remove_selected;
    public static String IMAGETABLE_TIPTEXT;
    public static String SAVE_AS_WARNING_MESSAGE;
    public static String SAVE_AS_WARNING_TEXT;
    public static String LOADING_FINISHED;
    public static String SORT_IMAGES;
    public static String FILTER_IMAGES;
    public static String loading_images;
    public static String COMPRESSING;
    static {
        // Runs once at class initialization, so every field is set before any code reads it.
        NLS.initializeMessages(BUNDLE_NAME, TextureTreeViewNLS.class);
    }

    /**
     * Only static access is used, so no instance is ever created.
     */
    private TextureTreeViewNLS() {
    }
}
