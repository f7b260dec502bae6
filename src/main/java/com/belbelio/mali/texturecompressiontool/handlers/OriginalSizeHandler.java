/*
 * Command handler that calls showOriginal on each listener returned by
 * ImageCanvasUtil.getImageCanvasListeners, so every registered canvas is reset in one step. If the
 * listener collection is empty, the command does nothing.
 */
package com.belbelio.mali.texturecompressiontool.handlers;

import com.belbelio.mali.texturecompressiontool.image.ICanvasListener;
import com.belbelio.mali.texturecompressiontool.image.ImageCanvasUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class OriginalSizeHandler extends AbstractHandler{

	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		// Set zoom of all visible images to initial zoom factor
		for (ICanvasListener listener : ImageCanvasUtil.getImageCanvasListeners())
			listener.showOriginal();

		
		return null;
	}

	public OriginalSizeHandler() {
		
		super();
	}


	@Override
	public void setEnabled(Object evaluationContext) {
		
		super.setEnabled(evaluationContext);
		
		// Only a Boolean context changes enablement. setBaseEnabled notifies handler listeners
		// only when the state actually changes.
		if( evaluationContext instanceof Boolean)
		
			setBaseEnabled((Boolean) evaluationContext);
	}
}
