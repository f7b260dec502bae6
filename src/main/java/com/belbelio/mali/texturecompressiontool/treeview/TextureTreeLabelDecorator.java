/*
 * Satisfies the LabelDecorator contract while changing nothing: each decorate method returns null,
 * leaving the text and image as the label provider produced them, and listeners are ignored.
 */
package com.belbelio.mali.texturecompressiontool.treeview;

import org.eclipse.jface.viewers.IDecorationContext;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.LabelDecorator;
import org.eclipse.swt.graphics.Image;

/**
 * Label decorator for the input source table in the GUI. Unused, but required.
 */
public class TextureTreeLabelDecorator extends LabelDecorator {

    @Override
    public void addListener(ILabelProviderListener listener) {
        // Empty on purpose.
    }

    @Override
    public Image decorateImage(Image image, Object element) {
        return null;
    }

    @Override
    public Image decorateImage(Image image, Object element, IDecorationContext context) {
        return null;
    }

    @Override
    public String decorateText(String text, Object element) {
        return null;
    }

    @Override
    public String decorateText(String text, Object element, IDecorationContext context) {
        return null;
    }

    @Override
    public void dispose() {

    }

    @Override
    public boolean isLabelProperty(Object element, String property) {
        // No property change ever calls for the labels to be updated.
        return false;
    }

    @Override
    public boolean prepareDecoration(Object element, String originalText, IDecorationContext context) {
        // Reports the decoration as ready at once, since there is nothing to compute.
        return true;
    }

    @Override
    public void removeListener(ILabelProviderListener listener) {
        // Empty on purpose.
    }

}
