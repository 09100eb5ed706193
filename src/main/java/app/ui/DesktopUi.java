/*
 * Shows the client's message boxes, confirmations, notifications and dialogs on the desktop. Every
 * window is parented on the given control's shell, or on the active shell when the control is null
 * or disposed. Message boxes are modal: box opens one and returns the button the user pressed.
 * Notifications run synchronously on the display thread.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows the client's messages and dialogs in windows of the desktop, over the shell given (the
 * window the user works in when none is).
 */
public class DesktopUi implements MessageUi {

	private static Shell shellOf(Control ctrl) {
		// A disposed control has no usable shell, so it falls back the same way as a missing one.
		return ctrl != null && !ctrl.isDisposed() ? ctrl.getShell() : AppContext.getActiveShell();
	}

	private static int box(Control ctrl, int style, String title, String message) {
		MessageBox box = new MessageBox(shellOf(ctrl), style);
		// A null title or message is shown as empty text.
		box.setText(title == null ? "" : title);
		box.setMessage(message == null ? "" : message);
		// open blocks until the user closes the box and returns the SWT constant of the button
		// chosen.
		return box.open();
	}

	public void showMessage(Control ctrl, String message) {
		box(ctrl, SWT.ICON_INFORMATION | SWT.OK, Messages.getString("ShellView.title"), message);
	}

	public void formatMessage(Control ctrl, String title, String message) {
		box(ctrl, SWT.ICON_INFORMATION | SWT.OK, title, message);
	}

	public boolean confirm(Control ctrl, String title, String message) {
		// Any answer but Yes, including closing the box, counts as a refusal.
		return box(ctrl, SWT.ICON_QUESTION | SWT.YES | SWT.NO, title, message) == SWT.YES;
	}

	public void showWarning(Shell shell, String message) {
		box(shell, SWT.ICON_WARNING | SWT.OK, Messages.getString("ShellView.title"), message);
	}

	@Override
	public void showWarning(Shell shell, String title, String message) {
		box(shell, SWT.ICON_WARNING | SWT.OK, title, message);
	}

	public void showFileProperties(Shell shell, FilePropertiesFacade propertiesFacade) {
		FilePropertiesComposite.open(shellOf(shell), propertiesFacade);
	}

	public void showSyncOverview(Shell shell, SyncOverview model) {
		new OverviewPanel(shellOf(shell), model).open();
	}

	public void showBackupProperties(Shell shell, BackupPropertiesPage page) {
		new BackupPropertiesDialog(shellOf(shell), page).open();
	}

	public void showBackupFilterSettings(Shell shell, BackupFilterSettingPage page) {
		new FilterDataPage(shellOf(shell), page).open();
	}

	public void showGroupQuotaExceeded(Shell shell, GroupQuotaExceededPage page) {
		new NoticeDialog(shellOf(shell), page, page.getMessage()).open();
	}

	public void showProgramSuggestion(Control ctrl, ProgramSuggestionPage model) {
		new NoticeDialog(shellOf(ctrl), model, model.buildMessage()).open();
	}

	public void showRoofRegisterWizard(Shell shell, RoofRegisterWizard model) {
		new RegisterDeviceWizard(shellOf(shell), model).open();
	}

	public void onErrorMessage(ActionException errorMessage) {
		new DialogController(AppContext.getActiveShell()).showAsync(errorMessage);
	}

	@Override
	public ActionContext getContext(Shell shell) {
		ActionContext context = AppContext.getService(ActionContext.class);
		// The registered context is returned only when it belongs to the given shell's window. A
		// null shell accepts it from any window, and otherwise the result is null.
		return context != null && (shell == null || context.getShell() == shell.getShell()) ? context : null;
	}

	@Override
	public void runInView(ErrorHandler handler) {
		// The handler's view task is postponed until the client has finished initializing.
		AppContext.runWhenInitialized(null, new ViewTask(handler));
	}

	@Override
	public void showNotification(NotificationBalloon balloon) throws InterruptedException {
		// An interrupt is checked before blocking, because syncExec waits until the display thread
		// has shown the balloon.
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
		AppContext.getDisplay().syncExec(new ShowBalloonTask(balloon));
	}

	@Override
	public void openShareDialog(Shell shell, ShareModel model) {
		new CacheView(shellOf(shell), model).open();
	}

	@Override
	public void openPermissionsDialog(Shell shell, SharedFolderNode folder, Runnable onChange) {
		new PermissionsDialog(shellOf(shell), new BackupModel(new EditAccess(folder)), onChange).open();
	}

	@Override
	public boolean showBackupDialog(Shell shell, BackupTask task) {
		return new BackupTaskDialog(shellOf(shell), task).openAndConfirm();
	}
}
