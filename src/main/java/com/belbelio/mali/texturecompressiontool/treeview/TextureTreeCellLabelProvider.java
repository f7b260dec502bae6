package com.belbelio.mali.texturecompressiontool.treeview;

import com.belbelio.mali.texturecompressiontool.texture.IComparableImage;

import org.eclipse.jface.viewers.DecoratingStyledCellLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Label provider of the texture tree: the label text and tooltip of each texture (from
 * {@link TextureTreeColumnLabelProvider}) and its icon.
 */
public class TextureTreeCellLabelProvider extends DecoratingStyledCellLabelProvider {

    private final Display display;

    public TextureTreeCellLabelProvider(Display display) {
        super(new TextureTreeColumnLabelProvider(display), new TextureTreeLabelDecorator(), null);
        this.display = display;
    }

    @Override
    public Image getImage(Object element) {
        if (element instanceof IComparableImage) {
            return ((IComparableImage) element).getImageIcon(display);
        }
        return null;
    }

}
