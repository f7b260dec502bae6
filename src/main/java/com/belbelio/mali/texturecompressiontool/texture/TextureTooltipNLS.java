/*
 * Message holder for texture tooltip texts. Its static block loads the bundle and fills each
 * public static String field from the key of the same name, so field names must match the keys
 * exactly, including case, as with COMPRESSED and UNCOMPRESSED.
 */
package com.belbelio.mali.texturecompressiontool.texture;

import org.eclipse.osgi.util.NLS;

public class TextureTooltipNLS extends NLS {
    private static final String BUNDLE_NAME = "com.belbelio.mali.texturecompressiontool.texture.TextureTooltip"; //$NON-NLS-1$

    public static String alphaCompressedTexture;
    public static String alphaUncompressedTexture;
    public static String atlasAlphaCompressedTexture;
    public static String atlasColorCompressedTexture;
    public static String colorCompressedTexture;
    public static String COMPRESSED;
    public static String etc1Combination;
    public static String etc1AtlasNotApplicable;
    public static String etc2CompressedTexture;
    public static String mipmapLevel;
    public static String textureImage;
    public static String textureImageCompressed;
    public static String textureImageLoadedAsCompressed;
    public static String UNCOMPRESSED;

    static {
        NLS.initializeMessages(BUNDLE_NAME, TextureTooltipNLS.class);
    }

    /**
     * The private constructor allows static use only.
     */
    private TextureTooltipNLS() {
    }

}
