package com.belbelio.mali.texturecompressiontool.treeview;

import java.io.IOException;

/**
 * Interface to be implemented by classes that want to be notified about changes in the {@link TextureTreeToolbar}.
 */
public interface ITreeToolbarListener {
    void compressSelectedImages();

    void openImage();

    void removeSelectedImages();

    /**
     * TextureTreeViewUtil.fireSaveImage catches and logs both exceptions per listener and restores
     * the interrupt flag.
     */
    void saveImage() throws IOException, InterruptedException;

    void selectAstcOutputDirectory();

    void selectOutputDirectory();

    void stopExeCompressor();

    void updateToolbarStatus();
}
