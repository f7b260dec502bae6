/*
 * Command handler that calls onFileSave on the canvas the cursor is over, but only when that
 * canvas is TextureView's compressed image canvas. Interrupted or failed saves are logged as
 * warnings and are not rethrown to the caller.
 */
package com.belbelio.mali.texturecompressiontool.handlers;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.image.ImageCanvasUtil;
import com.belbelio.mali.texturecompressiontool.view.TextureView;

import java.io.IOException;
import java.util.logging.Level;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Handler to save the compressed image to a new destination. 
 */
public class SaveImageCanvasHandler extends AbstractHandler {

	/**
	 * {@inheritDoc}
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The check is a reference comparison, so any other canvas skips the save without a
		// message.
		try {
			/* Handle the save only for compressed image canvas. */
			if (ImageCanvasUtil.whichCanvasHasCursor == TextureView.compressedImageCanvas) { 
				ImageCanvasUtil.whichCanvasHasCursor.onFileSave();
			}
		} catch (InterruptedException e) {
			Activator.getLogger().log(Level.WARNING, "Cannot save the image.", e);
			// Catching InterruptedException clears the thread's interrupt flag, so it is set again
			// here for callers further up the stack.
			Thread.currentThread().interrupt();
		} catch (IOException e) {
			Activator.getLogger().log(Level.WARNING, "Cannot save the image.", e);
		}

		return null;
	}

	@Override
	public void setEnabled(Object evaluationContext) {
		super.setEnabled(evaluationContext);
		if (evaluationContext instanceof Boolean)
			setBaseEnabled((Boolean) evaluationContext);
	}
}
