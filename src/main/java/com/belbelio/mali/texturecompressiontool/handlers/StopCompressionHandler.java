/*
 * Command handler that delegates to TextureTreeViewUtil.fireStopExeCompressor when run and returns
 * null. Its enablement follows Boolean evaluation contexts only.
 */
package com.belbelio.mali.texturecompressiontool.handlers;

import com.belbelio.mali.texturecompressiontool.treeview.TextureTreeViewUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Handles when Stop button of a compression task is pressed. 
 */
public class StopCompressionHandler extends AbstractHandler {

	/**
	 * {@inheritDoc}
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		TextureTreeViewUtil.fireStopExeCompressor();
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEnabled(Object evaluationContext) {
		super.setEnabled(evaluationContext);
		// setBaseEnabled fires a handler-changed notification only when the value differs, so
		// passing the same Boolean again has no effect.
		if (evaluationContext instanceof Boolean)
			setBaseEnabled((Boolean) evaluationContext);
	}
}
