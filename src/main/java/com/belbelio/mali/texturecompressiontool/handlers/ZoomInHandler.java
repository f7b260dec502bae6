package com.belbelio.mali.texturecompressiontool.handlers;

import com.belbelio.mali.texturecompressiontool.image.ICanvasListener;
import com.belbelio.mali.texturecompressiontool.image.ImageCanvas;
import com.belbelio.mali.texturecompressiontool.image.ImageCanvasUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/** This class fires a zoom-in event to all registered image canvas listeners,
 * centered on the middle of each canvas' client area
 */
public class ZoomInHandler extends AbstractHandler {

	
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		// Zoom in all visible image canvasses 
		for (ICanvasListener listener : ImageCanvasUtil.getImageCanvasListeners()) {
			// Listeners that are not an ImageCanvas get (0, 0) as the zoom center.
			int lcx = 0;
			int lcy = 0;
			if (listener instanceof ImageCanvas) {
				ImageCanvas ic = ((ImageCanvas) listener);
				// Integer halves of the client area; an 801 by 600 area gives a center of (400,
				// 300).
				lcx = ic.getClientArea().width / 2;
				lcy = ic.getClientArea().height / 2;
			}
			listener.zoomIn(lcx, lcy);
		}
		
		return null;
	}

	@Override
	public void setEnabled(Object evaluationContext) {
		
		super.setEnabled(evaluationContext);
		
		// Only a Boolean context changes enablement.
		if( evaluationContext instanceof Boolean)
		
			setBaseEnabled((Boolean) evaluationContext);
	}
}
