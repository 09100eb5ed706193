package app.ui;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A dialog that runs its task when the user confirms it. For an export it lists the folders, each
 * with a check box and the local folder it goes to.
 */
public abstract class BaseDialog extends DialogBase {

	protected BaseDialog(Shell parent, Page model) {
		super(parent, model);
	}

	/** What the dialog does once confirmed. */
	protected abstract void execute() throws ActionException;

	@Override
	protected void buildContent(Composite container, Page model) {
		container.setLayout(new GridLayout(2, false));
		if (!(model instanceof ExportModel)) {
			return;
		}
		try {
			for (Iterator i = ((ExportModel) model).getEntries().iterator(); i.hasNext();) {
				ExportEntry entry = (ExportEntry) i.next();
				Button check = new Button(container, SWT.CHECK);
				check.setText(entry.getNode().getNameString());
				check.setSelection(entry.isSelected());
				Text path = new Text(container, SWT.BORDER | SWT.SINGLE);
				path.setText(entry.getPath());
				path.setLayoutData(new GridData(300, SWT.DEFAULT));
				ExportEntryListener listener = new ExportEntryListener(entry, check, path);
				check.addListener(SWT.Selection, listener);
				path.addListener(SWT.Modify, listener);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void onNext() throws ActionException {
		execute();
	}
}
