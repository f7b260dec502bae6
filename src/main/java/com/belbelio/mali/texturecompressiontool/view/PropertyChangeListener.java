/*
 * Keeps a static list of texture view listeners and forwards refresh and colour-label events to
 * each of them in the order they were added. Creating an instance, as INSTANCE does when the class
 * loads, registers it with the plug-in's preference store, but its change callback does nothing.
 */
package com.belbelio.mali.texturecompressiontool.view;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.texture.IComparableImage;

import java.util.ArrayList;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Color;

public class PropertyChangeListener implements IPropertyChangeListener {

	public static final PropertyChangeListener INSTANCE = new PropertyChangeListener();

	/**
	 * Shared by every instance; null is skipped, but duplicates are kept, so a listener added
	 * twice is called twice per event.
	 */
	private static ArrayList<ITextureViewListener> imageListListeners = new ArrayList<ITextureViewListener>();

	public static void addImageListListener(ITextureViewListener listener) {
		if (listener != null) {
			imageListListeners.add(listener);
		}
	}

	public static void fireRefreshImageView(ImageViewStatus newView, IComparableImage firstSelection,
	        IComparableImage secondSelection) {
		for (ITextureViewListener listener : imageListListeners) {
			listener.refreshImageView(newView, firstSelection, secondSelection);
		}
	}

	public static void fireUpdateColourLabel(String textToDisplay, Color backgroundColour, int whichLabel) {
		for (ITextureViewListener listener : imageListListeners) {
			listener.updateColourLabel(textToDisplay, backgroundColour, whichLabel);
		}
	}

	/**
	 * List.remove drops only the first matching entry and does nothing if the listener is absent.
	 */
	public static void removeImageListListener(ITextureViewListener listener) {
		imageListListeners.remove(listener);
	}

	public PropertyChangeListener() {
		Activator.getDefault().getPreferenceStore().addPropertyChangeListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// no need to implement this - there are no properties listened for in this view
	}
}
