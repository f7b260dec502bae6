/*
 * Builds the texture compression preference page: three path editors for external programs, bound
 * to the plug-in preference store, plus an HDR display radio pair and an analytics check box. The
 * path editors are saved by the field editor framework in super.performOk, while the radio buttons
 * and check box are plain SWT widgets that this class loads and saves itself through Activator.
 * When the HDR choice changes on OK, the texture tree selection is fired again; when the analytics
 * choice changes, tracking is switched. createFieldEditors must run before performOk or
 * performDefaults, which use the widgets it creates.
 */
package com.belbelio.mali.texturecompressiontool.preferences;

import com.belbelio.analytics.UsageStatsTracker;
import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.treeview.TextureTreeViewUtil;
import com.belbelio.mali.texturecompressiontool.view.ImageViewStatus;
import com.belbelio.mali.texturecompressiontool.view.TextureViewNLS;
import com.belbelio.mali.texturecompressiontool.view.TextureViewUtil;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/** Options to be set for the texture compression */
public class WorkbenchPreferenceRoot extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
	
	/**
	 * Plain SWT check box, not a field editor, so the framework neither loads nor saves it;
	 * addAnalytics and performOk do that by hand.
	 */
	private Button analyticsCheckBox;
	private FileFieldEditor compressorFileFieldEditor;
	private FileFieldEditor ASTCsupportFileFieldEditor;
	private FileFieldEditor converterFileFieldEditor;
	
    /** Button for linear dynamic range display  */
    private Button linearConversionButton;
    
    /** Button for filmic dynamic range display  */
    private Button filmicConversionButton;

    /** Whether Restore Defaults asked to show the dependency warning again, saved by OK or Apply */
    private boolean showDependencyWarningAgain;
        
	/**
	 * GRID style lays the field editors out in a grid so labels and text fields line up.
	 */
	public WorkbenchPreferenceRoot(){
		super(FieldEditorPreferencePage.GRID);
		// The field editors added later read and write this store, so it must be set here.
		this.setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription(TextureViewNLS.preference_description);
	}
	
	private void addAnalytics() {
		Composite analytics = new Group(getFieldEditorParent(),SWT.NONE);
		RowLayout rowLayout = new RowLayout();
		analytics.setLayout(rowLayout);
		analyticsCheckBox = new Button(analytics, SWT.CHECK);
		analyticsCheckBox.setText(TextureViewNLS.analytics_description);
		String status = Activator.loadPreference(PreferenceConstants.PREF_ANALYTICS);
		// Only the exact string "true" checks the box; any other value leaves it unchecked, and
		// the loaded value must not be null.
		if (status.equals("true"))
			analyticsCheckBox.setSelection(true);
		else
			analyticsCheckBox.setSelection(false);
	}

	@Override
	public void createFieldEditors() {
		compressorFileFieldEditor = new FileFieldEditor(PreferenceConstants.PREF_ETCPACK_PROGRAM.name(),
				TextureViewNLS.ETCPACK_PROGRAM.concat(": "), getFieldEditorParent());
		compressorFileFieldEditor.load();

        ASTCsupportFileFieldEditor = new FileFieldEditor(PreferenceConstants.PREF_ASTCENC_PROGRAM.name(),
                TextureViewNLS.WorkbenchPreferenceRoot_ASTCsupportFileFieldEditor_labelText, getFieldEditorParent());
        ASTCsupportFileFieldEditor.load();

		// On Windows the browse dialog lists executables first, with "*" as a fallback; on other
		// systems no filter is set.
		if (System.getProperty("os.name").contains("Windows")){
			compressorFileFieldEditor.setFileExtensions(new String[] { "*.exe", "*" });
		}

		addField(compressorFileFieldEditor);

        if (System.getProperty("os.name").contains("Windows")){
            ASTCsupportFileFieldEditor.setFileExtensions(new String[] { "*.exe", "*" });
        }

        addField(ASTCsupportFileFieldEditor);

		converterFileFieldEditor = new FileFieldEditor(PreferenceConstants.PREF_MAGICK_CONVERT_PROGRAM.name(),
				TextureViewNLS.MAGICK_CONVERT_PROGRAM.concat(": "), getFieldEditorParent());
		converterFileFieldEditor.load();

		if (System.getProperty("os.name").contains("Windows")){
			converterFileFieldEditor.setFileExtensions(new String[] { "*.exe", "*" });
		}

		addField(converterFileFieldEditor);
		
		/* HDR Render Option Composite */
		addHDROptionComposite();
		
		// Added last, so the check box appears below the HDR group.
		addAnalytics();
	}

	@Override
	public void init(IWorkbench workbench) {}
	
	@Override
	public boolean performOk(){
        super.performOk();

        // Read after super.performOk but before the saves below, so these are the values stored
        // before this OK. Example: stored "true", filmic chosen gives old true and new false, so
        // the tree selection is fired again.
        boolean oldPreferenceSetting=Boolean.parseBoolean(Activator.loadPreference(PreferenceConstants.PREF_IS_HDR_LINEAR_CONVERSION));
        boolean oldAnalyticsSetting=Boolean.parseBoolean(Activator.loadPreference(PreferenceConstants.PREF_ANALYTICS));
        boolean newPreferenceSetting=linearConversionButton.getSelection();
        boolean newAnalyticsSetting=analyticsCheckBox.getSelection();

        Activator.savePreference(PreferenceConstants.PREF_IS_HDR_LINEAR_CONVERSION, newPreferenceSetting);
        Activator.savePreference(PreferenceConstants.PREF_ANALYTICS, newAnalyticsSetting);
        // The flag is set only by performDefaults, so Restore Defaults followed by OK or Apply
        // shows the dependency warning again.
        if (showDependencyWarningAgain)
        {
            Activator.savePreference(PreferenceConstants.PREF_HIDE_DEPENDENCY_WARNING, false);
        }
        if(oldAnalyticsSetting != newAnalyticsSetting)
        {
        	UsageStatsTracker.setTrackingState(newAnalyticsSetting);
        }
        if(oldPreferenceSetting != newPreferenceSetting)
        {
        	// The argument is true only while the image view is comparing images, so the fired
        	// change matches the current view mode.
        	if(TextureViewUtil.getImageViewStatus().equals(ImageViewStatus.COMPARE_IMAGES)){
        		TextureTreeViewUtil.fireTreeSelectionChanged(true);
        	}else{
        		TextureTreeViewUtil.fireTreeSelectionChanged(false);
        	}
        }
	// Always returns true, so the dialog accepts OK.
	return true;
    }

    @Override
    protected void performDefaults()
    {
        // super resets the three path editors; the lines below reset the widgets the framework
        // does not manage, to linear HDR and analytics off.
        super.performDefaults();

        linearConversionButton.setSelection(true);
        filmicConversionButton.setSelection(false);
        analyticsCheckBox.setSelection(false);
        showDependencyWarningAgain = true;

    }

    /**
     * Both radio buttons share one parent composite, so SWT keeps at most one of them selected.
     */
    private void addHDROptionComposite() {
        Group hdrConversionComposite = new Group(getFieldEditorParent(), SWT.NONE);

        GridLayout hdrConversionLayout = new GridLayout(1, false);
        hdrConversionLayout.marginWidth=0;
        hdrConversionLayout.marginHeight=3;

        hdrConversionComposite.setText(TextureViewNLS.WorkbenchPreferenceRoot_HDR_conversion);
        hdrConversionComposite.setLayout(hdrConversionLayout);
        hdrConversionComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

        Composite conversionButtonsComposite=new Composite(hdrConversionComposite, SWT.NONE);
        conversionButtonsComposite.setLayout(hdrConversionLayout);
        conversionButtonsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

        // Replaces the layout set on the nested composite above, so it gets 5-pixel margins while
        // the outer group keeps width 0 and height 3.
        hdrConversionLayout = new GridLayout(1, false);
        hdrConversionLayout.marginWidth=5;
        hdrConversionLayout.marginHeight=5;

        conversionButtonsComposite.setLayout(hdrConversionLayout);
        conversionButtonsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

        linearConversionButton=new Button(conversionButtonsComposite, SWT.RADIO);
        linearConversionButton.setText(TextureViewNLS.WorkbenchPreferenceRoot_HDR_conversion_linear);

        filmicConversionButton=new Button(conversionButtonsComposite, SWT.RADIO);
        filmicConversionButton.setText(TextureViewNLS.WorkbenchPreferenceRoot_HDR_conversion_filmic);

        String hdrLinearConversionString = Activator.loadPreference(PreferenceConstants.PREF_IS_HDR_LINEAR_CONVERSION);
        // Exactly "true" selects linear and anything else selects filmic, so exactly one button
        // starts selected.
        if (hdrLinearConversionString.equals("true"))
        {
            linearConversionButton.setSelection(true);
            filmicConversionButton.setSelection(false);
        } else
        {
            linearConversionButton.setSelection(false);
            filmicConversionButton.setSelection(true);
        }
    }
}
