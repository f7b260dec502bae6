/*
 * Supplies the tree's structure from the CompressionSettingsController input: its listed images
 * are the roots. Each image has z-slices (3D) or mipmaps (2D) as children, and each mipmap has its
 * compressed color and alpha textures. It also listens to the controller for image changes and
 * refreshes the viewer, selecting a newly added image. inputChanged must run before any listener
 * callback, because it is what sets the viewer.
 */
package com.belbelio.mali.texturecompressiontool.treeview;

import com.belbelio.mali.texturecompressiontool.compression.CompressionSettingsController;
import com.belbelio.mali.texturecompressiontool.texture.CompressedTexture;
import com.belbelio.mali.texturecompressiontool.texture.ITextureImageListener;
import com.belbelio.mali.texturecompressiontool.texture.Mipmap;
import com.belbelio.mali.texturecompressiontool.texture.TextureImage;
import com.belbelio.mali.texturecompressiontool.texture.TextureImageSlice;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Content providers for the input source table in the GUI
 */
public class TextureTreeContentProvider implements ITreeContentProvider, ITextureImageListener {

    /**
     * Set by inputChanged; stays null until the viewer has been given an input.
     */
    protected TreeViewer viewer;

    @Override
    public void dispose() {
        // Empty on purpose.
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        if (parentElement instanceof TextureImage) {
            TextureImage image = (TextureImage) parentElement;
            if (image.is3DTexture()) {
                return image.getZSlices().toArray();
            } else {
                // A 2D texture skips the slice level and shows its first slice's mipmaps directly
                // under the image.
                TextureImageSlice slice = image.getFirstZSlice();
                return slice.getMipmaps().toArray();
            }
        }

        if (parentElement instanceof TextureImageSlice) {
            TextureImageSlice slice = (TextureImageSlice) parentElement;
            return slice.getMipmaps().toArray();
        }

        if (parentElement instanceof Mipmap) {
            Mipmap mipmap = (Mipmap) parentElement;
            CompressedTexture color = mipmap.colorTexture;
            CompressedTexture alpha = mipmap.alphaTexture;
            // The alpha texture is listed only when present, so a mipmap has one or two children.
            if (alpha == null) return new Object[]{color};
            return new Object[]{color, alpha};
        }
        return new Object[0];
    }

    @Override
    public Object[] getElements(Object inputElement) {
        // The input must be a CompressionSettingsController; any other input fails this cast.
        return ((CompressionSettingsController) inputElement).getListedImages().toArray();
    }

    @Override
    public Object getParent(Object element) {
        // No parent lookup is given, so the viewer can reach elements only by walking down from
        // the roots.
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        // Mirrors getChildren so that expand arrows appear only where children exist.
        if (element instanceof TextureImage) {
            TextureImage image = (TextureImage) element;
            if (image.is3DTexture()) {
                return !image.getZSlices().isEmpty();
            } else {
                TextureImageSlice slice = image.getFirstZSlice();
                if (slice.getMipmaps().size() > 0) return true;
                else return false;
            }

        }
        if (element instanceof TextureImageSlice) {
            TextureImageSlice slice = (TextureImageSlice) element;
            return !slice.getMipmaps().isEmpty();
        }

        // A mipmap counts as having children only when its color texture is set; the alpha texture
        // alone does not count.
        if (element instanceof Mipmap) {
            Mipmap mipmap = (Mipmap) element;
            if (mipmap.colorTexture != null) return true;
        }

        return false;
    }

    @Override
    public void inputChanged(Viewer viewing, Object oldInput, Object newInput) {

        this.viewer = (TreeViewer) viewing;

        // Moves the listener registration from the old controller to the new one, so events from a
        // replaced input stop reaching this provider.
        if (oldInput != null) {
            ((CompressionSettingsController) oldInput).removeTextureImageListener(this);
        }
        if (newInput != null) {
            ((CompressionSettingsController) newInput).addTextureImageListener(this);
        }
    }

    @Override
    public void textureImageAdded(TextureImage image) {
        // A null image is treated as a loading failure, and the tree is left unchanged.
        if (image == null) { // Image loading error
            return;
        }

        // Refreshes from the shared controller instance and then selects the new image's top-level
        // item. Setting the selection programmatically sends no selection event, so one is fired
        // by hand to let selection listeners react.
        viewer.refresh(CompressionSettingsController.INSTANCE);
        // Find item in tree
        for (final TreeItem item : viewer.getTree().getItems()) {
            if (item.getData().equals(image)) {
                viewer.getTree().setSelection(item);
                viewer.getTree().notifyListeners(SWT.Selection, new Event());
                break;
            }
        }

    }

    @Override
    public void textureImageChanged(final TextureImage textureImage) {
        // Changes may be reported off the UI thread, so the refresh is posted to the display
        // thread. The tree is checked because it may be disposed before the task runs.
        Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {
                if (viewer.getTree().isDisposed() == false) {
                    viewer.refresh(textureImage);
                }
            }
        });
    }

    @Override
    public void textureImageRemoved() {
        viewer.refresh(CompressionSettingsController.INSTANCE);
    }
}
