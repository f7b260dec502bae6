/*
 * Acts as a static event hub: tree and toolbar code call the fire methods, and each call is passed
 * on to every registered listener of the matching interface. Both listener lists are static and
 * shared by the whole application, and listeners are called in the order they were added.
 */
package com.belbelio.mali.texturecompressiontool.treeview;

import com.belbelio.mali.texturecompressiontool.Activator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;

/**
 * Utility class to allow us to fire events from {@link TextureTreeView} and {@link TextureTreeToolbar}.
 */
public class TextureTreeViewUtil {
    /**
     * Static lists, so registrations last until removed explicitly; they allow duplicates and keep
     * insertion order.
     */
    private static ArrayList<ITextureTreeListener> textureTreeListeners = new ArrayList<ITextureTreeListener>();
    private static ArrayList<ITreeToolbarListener> treeToolbarListeners = new ArrayList<ITreeToolbarListener>();

    public static void addTextureTreeListener(ITextureTreeListener listener) {
        // A null listener is ignored. Adding the same listener twice makes it receive each event
        // twice.
        if (listener != null) textureTreeListeners.add(listener);
    }

    public static void addTreeToolbarListener(ITreeToolbarListener listener) {
        if (listener != null) treeToolbarListeners.add(listener);
    }

    /**
     * Every tree listener receives the same files array.
     */
    public static void fireAddImageToTree(String[] files) {
        for (ITextureTreeListener listener : textureTreeListeners) {
            listener.addImagesToTree(files);
        }
    }

    public static void fireCompressSelectedImages() {
        for (ITreeToolbarListener listener : treeToolbarListeners) {
            listener.compressSelectedImages();
        }
    }

    public static void fireOpenImage() {
        for (ITreeToolbarListener listener : treeToolbarListeners) {
            listener.openImage();
        }
    }

    public static void fireRemoveSelectedImages() {
        for (ITreeToolbarListener listener : treeToolbarListeners) {
            listener.removeSelectedImages();
        }
    }

    /**
     * Exceptions are caught per listener, so a failing save is logged and the remaining listeners
     * still run. On interruption the thread's interrupt flag is set again before the loop
     * continues.
     */
    public static void fireSaveImage() {
        for (ITreeToolbarListener listener : treeToolbarListeners) {
            try {
                listener.saveImage();
            } catch (IOException e) {
                Activator.getLogger().log(Level.WARNING, "Cannot save the image", e);
            } catch (InterruptedException e) {
                Activator.getLogger().log(Level.WARNING, "Cannot save the image", e);
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void fireSelectAstcOutputDirectory() {
        for (ITreeToolbarListener listener : treeToolbarListeners) {
            listener.selectAstcOutputDirectory();
        }
    }

    public static void fireSelectOutputDirectory() {
        for (ITreeToolbarListener listener : treeToolbarListeners) {
            listener.selectOutputDirectory();
        }
    }

    public static void fireStopExeCompressor() {
        for (ITreeToolbarListener listener : treeToolbarListeners) {
            listener.stopExeCompressor();
        }
    }

    public static void fireTextureTreeChanged() {
        for (ITextureTreeListener listener : textureTreeListeners) {
            listener.textureTreeChanged();
        }
    }

    public static void fireTreeSelectionChanged(boolean compareImages) {
        for (ITextureTreeListener listener : textureTreeListeners) {
            listener.treeSelectionChanged(compareImages);
        }
    }

    public static void fireUpdateToolbarStatus() {
        for (ITreeToolbarListener listener : treeToolbarListeners) {
            listener.updateToolbarStatus();
        }
    }

    public static void removeTextureTreeListener(ITextureTreeListener listener) {
        // Removes only the first occurrence, so a listener added twice stays registered once.
        textureTreeListeners.remove(listener);
    }

    public static void removeTreeToolbarListener(ITreeToolbarListener listener) {
        treeToolbarListeners.remove(listener);
    }
}
