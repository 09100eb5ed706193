package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog which shows user notification for metadata alteration
 * while saving.
 */
public class DropMetaDialog extends DialogBase{
	/**
	 * Set only by the checkbox listener, so it stays false when the checkbox is not shown.
	 */
	boolean dontShowAgain;
	
	/**
	 * Creates the dialog.
	 * @param parent The parent Shell.
	 * @param p The metadata information to show in this dialog.
	 */
	public DropMetaDialog(Shell parent, DropMetaInfo p){
		super(parent, p);
	}

	/**
	 * Informs user of possibly changed metadata.
	 * @param c The parent Composite.
	 * @param info The metadata information.
	 */
	protected void buildContents(Composite c, DropMetaInfo info) { 
		// create layout
		GridLayout gl = new GridLayout();
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		c.setLayout(gl);
		
		// message label
		Label lblMessage = WidgetFactory.createLabel(c,SWT.WRAP);
		GridData gd = new GridData(SWT.FILL, SWT.FILL,true,false);
		// The width hint makes the wrapping label break its lines at 380 pixels instead of
		// stretching the dialog to one long line.
		gd.widthHint=380;
		lblMessage.setLayoutData(gd);
		lblMessage.setText(Messages.getString("DropMetaDialog.Message",NameFormatter.shortName(info.getFileName()))); //$NON-NLS-1$
		
		
		// "Don't show again" checkbox
		if(info.showDontAskAgain()) {
			// The checkbox is created only when the info asks for it, and its listener updates
			// dontShowAgain.
			Button b = WidgetFactory.createStyledButton(c,SWT.CHECK);
			b.setText(Messages.getString("DropMetaDialog.NotAgain")); //$NON-NLS-1$
			gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
			b.setLayoutData(gd);
			b.addSelectionListener(new DontShowAgainListener(this,b));
		}
		
		
		
	}
	
	public boolean isDontShowAgain(){
		return dontShowAgain;
	}

	/**
	 * Generic entry point from the base class. The page must be a DropMetaInfo, otherwise the cast
	 * throws ClassCastException.
	 */
	@Override
	protected void buildContent(Composite c, Page page) {
		buildContents(c, (DropMetaInfo)page);
		
	}
}
