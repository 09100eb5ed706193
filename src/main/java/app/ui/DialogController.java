package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Controller for showing error dialogs on the SWT display thread, updating the
 * content of an open dialog and closing it programmatically.
 */
public class DialogController implements DialogOpener {

	private Shell parent;

	/**
	 * Fixed at construction. Every later showAsync targets this display.
	 */
	private Display display;

	private ErrorDialog dialog;

	private int style = SWT.NONE;

	/**
	 * Constructs a DialogController with the specified parent shell.
	 * If the parent is null, the controller will use the current display thread.
	 *
	 * @param parent
	 *            the parent Shell, or null to use the current display
	 */
	public DialogController(Shell parent) {
		this.parent = parent;
		// Display.getCurrent() is null off a UI thread, so a null-parent controller should be
		// built on the display thread.
		this.display = (parent == null ? Display.getCurrent() : parent.getDisplay());
	}

	/**
	 * Constructs a DialogController with the specified parent shell and dialog style.
	 *
	 * @param parent
	 *            The parent Shell, or null to use the current display
	 * @param style
	 *            The SWT style constant for the dialog (e.g., SWT.APPLICATION_MODAL)
	 */
	public DialogController(Shell parent, int style) {
		this(parent);
		this.style = style;
	}

	/**
	 * Displays an error dialog with the given error message on the display thread.
	 * If the dialog is already open, it updates the content. Errors caused by a
	 * disposed widget or device are ignored.
	 *
	 * @param msg
	 *            The error message to display in the dialog
	 */
	@Override
	public void showAsync(final ActionException msg) {
		// A null message is dropped.
		if (msg != null) {
			try {
				AppContext.runOnDisplay(display, new ShowDialogTask(this, msg));
			} catch (SWTException swt) {
				// A disposed widget or device means the UI is gone, so the message is dropped.
				// Other SWT errors still reach the caller.
				if (swt.code != SWT.ERROR_WIDGET_DISPOSED && swt.code != SWT.ERROR_DEVICE_DISPOSED) {
					throw swt;
				}
			}
		}
	}

	/**
	 * Shows or updates the error dialog with the specified error message.
	 * If a dialog is already open and not disposed, its content is updated.
	 * Otherwise, a new dialog is created and displayed.
	 *
	 * @param msg
	 *            The error message to display
	 */
	final void showOrUpdate(final ActionException msg) {

		// An open dialog is reused, so a newer error replaces the shown one instead of stacking
		// dialogs.
		if (dialog != null && !dialog.isDisposed()) {
			DialogContent model = dialog.getContent();
			model.setErrorMessage(msg);

		} else {
			// A disposed parent means no dialog and a lost message. A null parent gives a dialog
			// without a parent shell.
			if (parent == null || !parent.isDisposed()) {
				dialog = new ErrorDialog(parent, new DialogContent(msg), style);
				dialog.open();
			}
		}
	}

	/**
	 * Closes the currently open error dialog and returns the most recent error message.
	 * If the dialog is not open or already disposed, returns null.
	 *
	 * @return The most recent ActionException from the dialog, or null if no dialog was open
	 */
	public ActionException closeAndTakeResult() {
		// Returns the message most recently set, after closing the shell.
		if (dialog != null && !dialog.isDisposed()) {
			dialog.getControl().getShell().close();
			return dialog.getContent().getErrorMessage();
		}
		return null;
	}

	/**
	 * Gets the current open error dialog.
	 *
	 * @return The ErrorDialog instance if it is open and not disposed, otherwise null
	 */
	public ErrorDialog getActiveDialog() {
		if (dialog != null && !dialog.isDisposed()) {
			return dialog;
		}
		return null;
	}
}
