package com.belbelio.mali.texturecompressiontool.perspectives;

import com.belbelio.mali.texturecompressiontool.Activator;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * TextureCompressionToolPerspective The Texture Compression Tool perspective
 */
public class TextureCompressionToolPerspective implements IPerspectiveFactory {

    private final static String textureViewName = ".TextureTreeView"; //$NON-NLS-1$
    private static final String progressViewId  = "org.eclipse.ui.views.ProgressView";


    /** The Constructor */
    public TextureCompressionToolPerspective () {
        super();
    }

    /**
     * createInitialLayout This method is used to set the initial layout for the
     * Texture Compression perspective
     */
    @Override
    public void createInitialLayout (final IPageLayout newLayout) {
        /* Add contents & views */
        addViews (newLayout);

        /* add shortcuts to this perspective */
        addViewShortcuts (newLayout);

    }


    /**
     * addViews This method is used to add the various views to the
     * workbench windows
     *
     */
    private void addViews (final IPageLayout layout) {
        // Disable build-in editor.
        layout.setEditorAreaVisible(false);

        // The view id is the plugin id followed by ".TextureTreeView". The view is shown without a
        // title, above the hidden editor area, and takes 0.95 of the space.
        layout.addStandaloneView (Activator.PLUGIN_ID.concat(textureViewName), false, IPageLayout.TOP, 0.95f, layout.getEditorArea ());
    }


    /**
     * addViewShortcuts This method adds the views to Show View menu in the
     * Window menu
     *
     */
    private void addViewShortcuts (final IPageLayout layout) {

        boolean isJDTAvailable = false;
        // The Package Explorer shortcut is offered only when the org.eclipse.jdt bundle is
        // installed. Otherwise the menu would list a view that cannot open.
        if (Platform.getBundle ("org.eclipse.jdt") != null) {
            isJDTAvailable = true;
        }

        layout.addShowViewShortcut (Activator.PLUGIN_ID.concat(textureViewName));
        layout.addShowViewShortcut(progressViewId);

        if (isJDTAvailable) {
            layout.addShowViewShortcut ("org.eclipse.jdt.ui.PackageExplorer");
        }
    }
}
