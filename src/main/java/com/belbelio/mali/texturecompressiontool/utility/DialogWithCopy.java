package com.belbelio.mali.texturecompressiontool.utility;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Customized {@code MessageDialog} from Eclipse. It provides exact same features with showing text
 * label as the original dialog but it also gives the ability to copy the content of the message by
 * embedding it into a selectable read only text field.
 * 
 */
public class DialogWithCopy extends MessageDialog {

	/**
	 * @see {@code MessageDialog#MessageDialog(Shell, String, Image, String, int, String[], int)}.
	 */
	public DialogWithCopy(Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage,
			int dialogImageType, String[] dialogButtonLabels, int defaultIndex) {
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels,
				defaultIndex);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.MessageDialog#createMessageArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createMessageArea(Composite composite) {

		// create image
		Image image = getImage();
		// This builds the same image label as the parent dialog so the layout matches. The image
		// background is set to the label's so the icon blends with it.
		if (image != null) {
			imageLabel = new Label(composite, SWT.NULL);
			image.setBackground(imageLabel.getBackground());
			imageLabel.setImage(image);
			imageLabel.setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, false, false));
		}
		// create message
		if (message != null) {
			// A read-only wrapping Text replaces the parent's Label so that the user can select
			// and copy the message.
			final Text content = new Text(composite, SWT.READ_ONLY | SWT.WRAP | SWT.MULTI);
			content.setText(message);
			// Without this the field would use the text-input background. The widget background
			// makes it look like an ordinary label.
			content.setBackground(PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
			// The width hint makes the message wrap at the standard dialog width instead of
			// stretching to its longest line.
			data.widthHint = convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH);
			content.setLayoutData(data);
		}
		// The whole composite is returned, as in the parent implementation.
		return composite;		
	}
}
