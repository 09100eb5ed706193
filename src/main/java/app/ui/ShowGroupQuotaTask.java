package app.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * Shows the page of a group whose quota is exceeded, on the UI thread.
 */
class ShowGroupQuotaTask implements Runnable {

	private final Shell shell;
	private final GroupQuotaExceededPage page;

	ShowGroupQuotaTask(Shell shell, GroupQuotaExceededPage page) {
		this.shell = shell;
		this.page = page;
	}

	public void run() {
		AppContext.getUi().showGroupQuotaExceeded(shell, page);
	}
}
