/*
 * Supplies the label text and tooltip for each tree cell, letting IComparableImage elements
 * describe themselves and falling back to toString for anything else.
 */
package com.belbelio.mali.texturecompressiontool.treeview;

import com.belbelio.mali.texturecompressiontool.texture.IComparableImage;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.widgets.Display;

/**
 * Label providers for the input source table in the GUI
 */
public class TextureTreeColumnLabelProvider extends ColumnLabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {

    private Display display;

    @SuppressWarnings("unused")
    private TextureTreeColumnLabelProvider() {
    }

    /**
     * The display is passed to each element's getTreeLabelText call.
     */
    TextureTreeColumnLabelProvider(Display display) {
        this.display = display;
    }

    @Override
    public StyledString getStyledText(Object element) {

        if (element instanceof IComparableImage) {
            final IComparableImage comparableImage = (IComparableImage) element;
            return new StyledString(comparableImage.getTreeLabelText(display));
        } else {
            // Any element that is not an IComparableImage is labelled by its toString text,
            // unstyled.
            return new StyledString(element.toString());
        }


    }

    @Override
    public String getToolTipText(Object element) {

        if (element instanceof IComparableImage) {
            final IComparableImage comparableImage = (IComparableImage) element;
            return comparableImage.getTooltip();
        }


        // Non-image elements get an empty tooltip rather than null.
        return "";
    }

}
