/*
 * Lays out the error with a system error icon to the left of a wrapping message label and a detail
 * label beneath it. The labels are made once in buildContent and filled by showError, which
 * onUpdate calls again when the model's error changes.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows an ActionException: its message and, when given, its detail text or technical cause.
 */
public class ErrorDialog extends DialogBase {
	private Label messageLabel;
	private Label detailLabel;

	public ErrorDialog(Shell parent, ActionException error) {
		this(parent, error, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}

	public ErrorDialog(Shell parent, ActionException error, int style) {
		this(parent, new DialogContent(error), style);
	}

	public ErrorDialog(Shell parent, DialogContent content, int style) {
		super(parent, content, style);
	}

	public DialogContent getContent() {
		return (DialogContent) getModel();
	}

	@Override
	protected void buildContent(Composite container, Page model) {
		// Two columns: the icon on the left, the message and the detail stacked on the right.
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 15;
		layout.marginHeight = 15;
		layout.horizontalSpacing = 15;
		container.setLayout(layout);
		Label icon = new Label(container, SWT.NONE);
		icon.setImage(getDisplay().getSystemImage(SWT.ICON_ERROR));
		// The icon spans two rows so that both labels sit beside it.
		icon.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 2));
		messageLabel = new Label(container, SWT.WRAP);
		GridData messageData = new GridData(SWT.FILL, SWT.TOP, true, false);
		// A width hint makes the wrapping label break lines rather than widen the dialog.
		messageData.widthHint = 380;
		messageLabel.setLayoutData(messageData);
		detailLabel = new Label(container, SWT.WRAP);
		GridData detailData = new GridData(SWT.FILL, SWT.TOP, true, false);
		detailData.widthHint = 380;
		detailLabel.setLayoutData(detailData);
		showError(((DialogContent) model).getErrorMessage());
	}

	@Override
	public void onUpdate() {
		showError(getContent().getErrorMessage());
		// The layout is redone because the new text may need more or fewer lines.
		getShell().layout(true, true);
	}

	/**
	 * The detail text given with the error wins. Otherwise, for a technical error, the cause's
	 * toString is shown, unless it is the same as the message; for example a technical error whose
	 * cause prints as its own message gets no detail. A null error clears both labels.
	 */
	private void showError(ActionException error) {
		String message = error == null ? null : error.getLocalizedMessage();
		String detail = null;
		if (error != null) {
			if (error.getDetail() != null) {
				detail = error.getDetail();
			} else if (error.isTechnical() && error.getCause() != null && !error.getCause().toString().equals(message)) {
				detail = error.getCause().toString();
			}
		}
		// A null message or detail is shown as an empty label.
		messageLabel.setText(message == null ? "" : message);
		detailLabel.setText(detail == null ? "" : detail);
	}
}
