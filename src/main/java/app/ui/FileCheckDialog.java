/*
 * Shows the progress of a folder check run by a FileChecker, which the dialog takes as its model.
 * buildContent lays out a status line, a progress bar, three captioned counts and a read-only log
 * in a two-column grid. onUpdate copies the checker's current values into these widgets. Closing
 * the dialog stops the check.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The folder check: what it is doing, how far it got, the files, postings and errors it counted,
 * and its log. Closing the dialog stops the check.
 */
public class FileCheckDialog extends DialogBase {

	private Label status;
	private ProgressBar progress;
	private Label files;
	private Label postings;
	private Label errors;
	private Text log;

	public FileCheckDialog(Shell parent, FileChecker checker) {
		super(parent, checker);
	}

	public FileChecker getChecker() {
		return (FileChecker) getModel();
	}

	@Override
	protected void buildContent(Composite container, Page model) {
		// The status, progress bar and log span both columns; each count has its caption on the
		// left and its value on the right.
		container.setLayout(new GridLayout(2, false));
		status = new Label(container, SWT.NONE);
		status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		progress = new ProgressBar(container, SWT.HORIZONTAL);
		progress.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		new Label(container, SWT.NONE).setText(Messages.getString("FileCheck.Files"));
		files = new Label(container, SWT.NONE);
		files.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		new Label(container, SWT.NONE).setText(Messages.getString("FileCheck.Postings"));
		postings = new Label(container, SWT.NONE);
		postings.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		new Label(container, SWT.NONE).setText(Messages.getString("FileCheck.Errors"));
		errors = new Label(container, SWT.NONE);
		errors.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		log = new Text(container, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		// The log starts at 460 by 160 pixels and grows with the dialog, as it fills both ways.
		data.widthHint = 460;
		data.heightHint = 160;
		log.setLayoutData(data);
		// Fills the fields right away, so the dialog opens with the checker's current values.
		onUpdate();
	}

	@Override
	public void onUpdate() {
		FileChecker checker = getChecker();
		status.setText(checker.getStatus());
		progress.setSelection(checker.getProgress());
		files.setText(checker.getFileCountText());
		postings.setText(checker.getPostingCountText());
		errors.setText(checker.getErrorCountText());
		String text = checker.getText();
		// A null log text leaves the log as it was.
		if (text != null) {
			log.setText(text);
		}
		// Laid out again because the new texts can change the widths the labels need.
		status.getParent().layout(true);
	}

	@Override
	public void onClose() {
		getChecker().stop();
	}
}
