/*
 * Command handler that delegates to TextureTreeViewUtil.fireSelectOutputDirectory and returns
 * null. Unlike most handlers in this package, it does not override setEnabled, so evaluation
 * contexts do not change its enabled state.
 */
package com.belbelio.mali.texturecompressiontool.handlers;

import com.belbelio.mali.texturecompressiontool.treeview.TextureTreeViewUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * This class handles the set output directory command
 */
public class SetOutputDirectoryHandler extends AbstractHandler {

	/**
	 * {@inheritDoc}
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		TextureTreeViewUtil.fireSelectOutputDirectory();
		return null;
	}

	
}
