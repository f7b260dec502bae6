/*
 * Command handler that delegates to TextureTreeViewUtil.fireCompressSelectedImages when run. A
 * Boolean evaluation context sets whether it is enabled.
 */
package com.belbelio.mali.texturecompressiontool.handlers;

import com.belbelio.mali.texturecompressiontool.treeview.TextureTreeViewUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class CompressHandler extends AbstractHandler {

	
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		TextureTreeViewUtil.fireCompressSelectedImages();
		
		// The command framework reserves the result of execute, and handlers must return null.
		return null;
	}

	
	@Override
	public void setEnabled(Object evaluationContext) {
		
		super.setEnabled(evaluationContext);
		
		if( evaluationContext instanceof Boolean)
		
			setBaseEnabled((Boolean) evaluationContext);
	}
}
