/*
 * Shows a small dialog, parented on CompressorSettingsDialog.INSTANCE, that asks for a profile
 * name. The dialog is positioned relative to the active workbench window and packed to fit its
 * contents. A verify listener blocks characters that cannot appear in file names, and the field
 * accepts at most 40 characters. On OK, an empty name raises a warning and leaves the dialog open.
 * Any other name is handed back to the settings dialog before the dialog closes normally.
 */
package com.belbelio.mali.texturecompressiontool.compression;

import com.belbelio.mali.texturecompressiontool.Activator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class SaveProfilesDialog extends Dialog {


	private Text profileNameText;

	public SaveProfilesDialog() {
		super(CompressorSettingsDialog.INSTANCE);
	}

	@Override
	public void create() {
		super.create();
		// Packing after super.create() shrinks the shell to the preferred size of the label, text
		// field and buttons.
		getShell().pack();
	}

	/**
	 * Widens access from protected to public so code outside the dialog can reach its buttons by
	 * id.
	 */
	@Override
	public Button getButton(int id) {
		return super.getButton(id);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		newShell.setText(CompressorSettingsDialogNLS.SAVE_PROFILE_WINDOW_NAME);
		Rectangle main = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();
		
		// Centres the shell horizontally over the workbench window and places its top a quarter of
		// the way down. For example, with main at x=100, width=1000 and a 400-wide shell, x is
		// 100+(1000-400)/2=400. With main.y=50 and height=800, y is 50+800/4=250.
		Point pt = new Point(main.x + (main.width - newShell.getBounds().width)/2, main.y + main.height/4);
		newShell.setLocation(pt);
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		int gridMargin = 5;

		GridLayout parentGrid = new GridLayout(1,true);
		parentGrid.marginLeft = gridMargin;
		parentGrid.marginTop = gridMargin;
		parentGrid.marginRight = gridMargin;
		parentGrid.marginBottom = gridMargin;

		parent.setLayout(parentGrid);

		Composite mainComposite = new Composite(parent, SWT.NONE);

		GridLayout mainCompositeGrid = new GridLayout(1,false);
		mainComposite.setLayout(mainCompositeGrid);

		GridData mainCompositeGD = new GridData(SWT.FILL, SWT.NONE, true, false, 1,1);
		mainComposite.setLayoutData(mainCompositeGD);

		Label profileLabel = new Label(mainComposite, SWT.NONE);
		profileLabel.setText(CompressorSettingsDialogNLS.SAVE_PROFILE_LABEL_TEXT);
		
		profileNameText = new Text(mainComposite, SWT.BORDER);
		GridData profileNameGD = new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1);
		profileNameText.setLayoutData(profileNameGD);
		// Caps the name at 40 characters, which also bounds the length of the profile name passed
		// to setProfileName.
		profileNameText.setTextLimit(40);
		// Reject characters that are not allowed in file names
		profileNameText.addListener(SWT.Verify, new Listener() {
			
			@Override
			public void handleEvent(Event e) {
				// e.text holds only the text being inserted, which may be several characters when
				// pasting. On deletion it is empty, so the loop does nothing and the edit goes
				// through.
				String inputText  = e.text;
				
				char[] inputChars = new char[inputText.length()];
				inputText.getChars(0, inputChars.length, inputChars, 0);
				
				for(char inputChar : inputChars){
					if(inputChar == '/' || inputChar == '\\' || inputChar == '*' || inputChar == '?' || inputChar == '|' || inputChar == ':' || inputChar == '<' || inputChar == '>' || inputChar == '"'){
						// Cancels the whole insertion as soon as one forbidden character is found.
						// For example, pasting "a/b" inserts nothing, not "ab".
						e.doit = false;
						return;
					}
				}
			}
		});

		// Returns parent rather than mainComposite, so the Dialog framework receives the outer
		// composite as the dialog area.
		return parent;
	}

	@Override
	protected void okPressed() {
		String profileName = profileNameText.getText();
		
		// Only a zero-length name is refused, so a name made only of spaces passes this check.
		if(profileName == null || profileName.isEmpty()){
			Activator.createMessageDialog(MessageDialog.WARNING, CompressorSettingsDialogNLS.SAVE_PROFILE_ERROR_NAME, CompressorSettingsDialogNLS.SAVE_PROFILE_ERROR_TEXT);
		}else{
			// The name is stored before super.okPressed() closes the dialog with the OK return
			// code, so it is already in place when the caller checks that result.
			CompressorSettingsDialog.INSTANCE.setProfileName(profileName);
			super.okPressed();
		}		
	}

}
