/*
 * Writes a texture's original and mipmap images to PNG files under a folder whose name is built
 * from the texture's settings. Images are taken from SWT canvas images and saved through an
 * ImageLoader.
 */
package com.belbelio.mali.texturecompressiontool.compression.testutils;

import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressionCodec;
import com.belbelio.mali.texturecompressiontool.texture.Mipmap;
import com.belbelio.mali.texturecompressiontool.texture.TextureImage;
import com.belbelio.mali.texturecompressiontool.texture.TextureImageSlice;

import java.io.File;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

public class ReferenceImageSaver {

    /**
     * Joins the image name and each setting's string form with underscores and ends with
     * File.separator. Two textures with the same name and settings therefore map to the same
     * folder.
     */
    public static String getUniqueFolderName(TextureImage texture) {
        return
                texture.getOriginalInfo().getImageNameWithExtension() + "_" +
                texture.getOutputFileFormat() + "_" +
                texture.getCompressionMode() + "_" +
                texture.getCompressionCodec() + "_" +
                texture.getETC2CompressionFormats() + "_" +
                texture.getAlphaHandling() + "_" +
                texture.getErrorMetric() + "_" +
                texture.getGenerateMipmaps() + File.separator;
    }

    /**
     * Builds the file path from folder and name, writes the image's data as PNG, and returns the
     * path actually used.
     */
    public static Path saveImage(String name, String folderName, Image image) {
        Path p = new Path(folderName, name);
        String ext = p.getFileExtension();
        // Appends ".png" unless the extension is already png in any case. For example, "mipmap0"
        // becomes "mipmap0.png" and "a.PNG" stays as is, but "x.jpg" becomes "x.jpg.png".
        if (ext == null || !ext.equalsIgnoreCase("png")) {
            p = new Path(folderName, name + ".png");
        }
        ImageLoader loader = new ImageLoader();
        loader.data = new ImageData[] { image.getImageData() };
        loader.save(p.toOSString(), SWT.IMAGE_PNG);
        return p;
    }


    /**
     * For each z-slice, saves the original image and then each mipmap.
     */
    public static void saveTextures(Display display, String folderName, TextureImage texture) {
        int zSlice = 0;

        for (TextureImageSlice slice : texture.getZSlices()) {
            // 3D textures prefix names with the slice index so that slices do not overwrite each
            // other; 2D textures reuse the plain names.
            String origName = texture.is3DTexture() ? String.format("zslice-%d-original", zSlice) : "original";
            saveImage(origName, folderName, slice.getOriginalImageEntry().getImageForCanvas(display));

            for (Mipmap map : slice.getMipmaps()) {
                String name = texture.is3DTexture() ? String.format("zslice-%d-mipmap", zSlice) : "mipmap";
                // Appends the mipmap level, giving names such as "mipmap0" or "zslice-2-mipmap1".
                name = String.format("%s%d", name, map.mipmapLevel);

                String nameCombined = String.format("%s_combined", name);
                saveImage(nameCombined, folderName, map.getImageForCanvas(display));

                // Only ETC1 textures also get separate color and alpha images; the alpha image is
                // written only when an alpha texture exists.
                if(texture.getCompressionCodecEnum().equals(CompressionCodec.COMPRESSION_CODEC_ETC1)){
                    String nameColor = String.format("%s_color", name);
                    saveImage(nameColor, folderName, map.colorTexture.getImageForCanvas(display));
                    if (map.alphaTexture != null) {
                        String nameAlpha = String.format("%s_alpha", name);
                        saveImage(nameAlpha, folderName, map.alphaTexture.getImageForCanvas(display));
                    }
                }

            }
            // Incremented after each slice, so the index in file names follows the slice order
            // returned by getZSlices.
            zSlice++;
        }
    }
}
