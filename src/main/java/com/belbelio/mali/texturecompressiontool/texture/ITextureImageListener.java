package com.belbelio.mali.texturecompressiontool.texture;

/**
 * Interface to be implemented by classes that want to be notified when a
 * {@link TextureImage} is added to the list of images, changed or removed.
 */
public interface ITextureImageListener {

	void textureImageAdded(TextureImage textureImage);

	void textureImageChanged(TextureImage textureImage);

	void textureImageRemoved();
}
