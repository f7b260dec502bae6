/*
 * Holds the user-facing texts for compression and decompression as public static strings, filled
 * once from a resource bundle by Eclipse NLS when the class is first loaded;
 * CompressorExceptions.Exceptions reads two of them to build its constants.
 */
package com.belbelio.mali.texturecompressiontool.compression;

import org.eclipse.osgi.util.NLS;

/**
 * Initializes messages that will be displayed to the
 * user during different stages of a compression.
 */
public class CompressorNLS extends NLS {
    /**
     * Base name of the properties bundle in this package that NLS loads, with locale variants
     * where present.
     */
    private static final String BUNDLE_NAME = "com.belbelio.mali.texturecompressiontool.compression.compressor"; //$NON-NLS-1$
    /**
     * NLS matches each field to the bundle key of the same name, case included, so mixed-case
     * names must match the keys exactly.
     */
    public static String ALPHADATANOTPARSED;
    public static String COMPRESSION_CANCELED;
    public static String compressionFinished;
    public static String compressionProccessStopped;
    public static String compressionStatus;
    public static String compressionStopped;
    public static String COMPRESSOR_CRASHED;
    public static String DECOMPRESSION_CANCELED;
    public static String decompressionFinished;
    public static String decompressionProccessStopped;
    public static String decompressionStatus;
    public static String decompressionStopped;
    public static String DECOMPRESSOR_CRASHED;
    public static String ERROR_COMPRESSING;
    public static String ERROR_DECOMPRESSING;
    /** Exception message for Exceptions.FILENOTFOUND */
    public static String EXCEPTION_FILENOTFOUND;
    /** Exception message for Exceptions.IMAGENOTVALID */
    public static String EXCEPTION_IMAGENOTVALID;
    public static String texture_compressor;
    public static String texture_decompressor;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, CompressorNLS.class);
    }

    /**
     * Only the static fields are used, so the class is never instantiated.
     */
    private CompressorNLS() {
    }
}
