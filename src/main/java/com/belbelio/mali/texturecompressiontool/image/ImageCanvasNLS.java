/*
 * Loads the imageCanvas resource bundle through NLS when the class initialises, filling its public
 * static fields with localised canvas strings.
 */
package com.belbelio.mali.texturecompressiontool.image;

import org.eclipse.osgi.util.NLS;

public class ImageCanvasNLS extends NLS {

    private static final String BUNDLE_NAME = "com.belbelio.mali.texturecompressiontool.image.imageCanvas"; //$NON-NLS-1$

    

	static {
        // Initialize resource bundle.
        NLS.initializeMessages(BUNDLE_NAME, ImageCanvasNLS.class);
    }

    private ImageCanvasNLS() {
    }
    
    /**
     * NLS fills each field from the bundle key with the same name, so a rename needs the key
     * renamed too.
     */
    public static String ORIGINAL_SIZE;
    public static String FIT_IN_VIEW;
    public static String SAVE_IMAGE;
    
}
