package com.belbelio.mali.texturecompressiontool.compression;

import com.belbelio.mali.texturecompressiontool.texture.TextureImage;

import org.eclipse.core.runtime.Path;

/**
 * The base class: contains the methods to set the base (input) settings needed for a compression
 * regardless of the format used.
 */
public class CompressionSettings {

    /** The textureImage to be compressed */
    protected TextureImage textureImage;
    /** The output directory where the new textures will be saved */
    protected String outputDirectory;
    /** States if the compressor should generate mipmaps for the input file */
    protected boolean generateMipmaps = false;

    /** Returns if the compressor should generate mipmaps */
    public boolean getGenerateMipmaps() {
        // Defaults to false when setGenerateMipmaps is never called.
        return generateMipmaps;
    }

    /** Gets the output directory of the current setting */
    public String getOutputDirectory() {
        return outputDirectory;
    }

    /** Gets the textureImage of the current setting */
    public TextureImage getTextureImage() {
        return textureImage;
    }

    /** Sets Generate Mipmap value */
    public void setGenerateMipmaps(boolean generateMipmaps) {
        this.generateMipmaps = generateMipmaps;
    }

    /** Sets the output directory of the current setting */
    public void setOutputDirectory(String outputDirectory) {
        // Eclipse Path converts separators to the host form, so the getter returns the converted
        // string rather than the one passed in. For example, "out/tex" becomes "out\tex" on
        // Windows.
        this.outputDirectory = new Path(outputDirectory).toOSString();
    }

    /** Sets the textureImage of the current setting */
    public void setTextureImage(TextureImage textureImage) {
        this.textureImage = textureImage;
    }

}
