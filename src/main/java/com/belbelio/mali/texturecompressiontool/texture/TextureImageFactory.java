/*
 * Picks the texture class for a file from its extension, tested in order: a KTX extension gives a
 * KTX texture, a DDS extension gives a DDS texture, and anything else is loaded as a standard 2D
 * image. For example, "brick.ktx" goes to the KTX path.
 */
package com.belbelio.mali.texturecompressiontool.texture;

import com.belbelio.mali.texturecompressiontool.utility.SupportedASTCImageFormats;
import com.belbelio.mali.texturecompressiontool.utility.SupportedImageFormats;

import org.eclipse.core.runtime.Path;

public class TextureImageFactory {

    public static TextureImage createTextureImage(Path imagePath) throws ImageImportException {
        if (SupportedImageFormats.isExtension(imagePath.getFileExtension(), SupportedImageFormats.KTX)) {
            return KTXTextureImage.createKTXImage(imagePath);
        } else if (SupportedASTCImageFormats.isExtension(imagePath.getFileExtension(), SupportedASTCImageFormats.DDS)) {
            return DDSTextureImage.createDDSImage(imagePath);
        } else {
            return TextureImage2D.createStandardImage(imagePath);
        }
    }

}
