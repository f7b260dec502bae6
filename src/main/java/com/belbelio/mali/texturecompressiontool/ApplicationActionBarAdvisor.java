package com.belbelio.mali.texturecompressiontool;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * An action bar advisor is responsible for creating, adding, and disposing of
 * the actions added to a workbench window. This one adds no menus or actions.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor
{

	/**
	 * Constructor.
	 * 
	 * @param configurer
	 */
	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer)
	{
		// Only hands the configurer to the superclass. Both overrides below are empty, so this
		// advisor adds no menus or actions.
		super(configurer);
	}

	/**
	 * Fill menu bar.
	 * 
	 * @param menuBar
	 */
	@Override
	protected void fillMenuBar(IMenuManager menuBar)
	{
	}

	/**
	 * Create actions.
	 * 
	 * @param window
	 */
	@Override
	protected void makeActions(IWorkbenchWindow window)
	{
	}

}
