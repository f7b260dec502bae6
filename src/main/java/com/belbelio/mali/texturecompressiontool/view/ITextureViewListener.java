/*
 * Receivers of texture view events: showing a chosen view for up to two selected images, and
 * updating a colour label.
 */
package com.belbelio.mali.texturecompressiontool.view;

import com.belbelio.mali.texturecompressiontool.texture.IComparableImage;

import org.eclipse.swt.graphics.Color;

public interface ITextureViewListener {

	void refreshImageView(ImageViewStatus newView, IComparableImage firstSelection, IComparableImage secondSelection);

	void updateColourLabel(String textToDisplay, Color backgroundColour, int whichLabel);
}
