/*
 * Command handler that calls fitCanvas on each listener returned by
 * ImageCanvasUtil.getImageCanvasListeners, so all registered canvases are fitted at once. If no
 * listeners are registered, the command does nothing. A Boolean evaluation context turns the
 * handler on or off.
 */
package com.belbelio.mali.texturecompressiontool.handlers;

import com.belbelio.mali.texturecompressiontool.image.ICanvasListener;
import com.belbelio.mali.texturecompressiontool.image.ImageCanvasUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class FitToSizeHandler extends AbstractHandler {
	
		
		public Object execute(ExecutionEvent event) throws ExecutionException {
			
			// Fit all visible image canvasses to their viewing area
			for (ICanvasListener listener : ImageCanvasUtil.getImageCanvasListeners())
				listener.fitCanvas();

			
			return null;
		}

		public FitToSizeHandler() {
			
			super();
		}

		
		@Override
		public void setEnabled(Object evaluationContext) {
			
			super.setEnabled(evaluationContext);
			
			// Contexts of any other type are ignored, so the last Boolean given stays in effect.
			if( evaluationContext instanceof Boolean)
			
				setBaseEnabled((Boolean) evaluationContext);
		}
	}
