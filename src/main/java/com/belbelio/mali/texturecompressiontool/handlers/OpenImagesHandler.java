/*
 * Command handler that delegates to TextureTreeViewUtil.fireOpenImage and returns null. It does
 * not override setEnabled, so no evaluation context changes its enabled state.
 */
package com.belbelio.mali.texturecompressiontool.handlers;

import com.belbelio.mali.texturecompressiontool.treeview.TextureTreeViewUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class OpenImagesHandler extends AbstractHandler {
	
		
		public Object execute(ExecutionEvent event) throws ExecutionException {
			
			TextureTreeViewUtil.fireOpenImage();
			 
			return null;
		}

		public OpenImagesHandler() {
			
			super();
		}
	}
