package com.belbelio.mali.texturecompressiontool.treeview;

/**
 * Interface to be implemented by classes that want to be notified about changes in the {@link TextureTreeView}.
 */
public interface ITextureTreeListener {
    void addImagesToTree(String[] paths);

    void textureTreeChanged();

    /**
     * compareImages is passed through unchanged from fireTreeSelectionChanged.
     */
    void treeSelectionChanged(boolean compareImages);
}
