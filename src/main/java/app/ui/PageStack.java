package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * The pages a window opened in dialogs, the last on top. Each page opens in the dialog that shows
 * its kind; a page already open is not opened again.
 */
public class PageStack {

	private final List pages = new ArrayList();

	public synchronized boolean isOpen(Page page) {
		return pages.contains(page);
	}

	/** Opens the page's dialog; returns when it is closed. */
	public void open(Shell shell, Page page) {
		synchronized (this) {
			if (pages.contains(page)) {
				return;
			}
			pages.add(page);
		}
		try {
			MessageUi ui = AppContext.getUi();
			if (page instanceof BackupFilterSettingPage) {
				ui.showBackupFilterSettings(shell, (BackupFilterSettingPage) page);
			} else if (page instanceof BackupPropertiesPage) {
				ui.showBackupProperties(shell, (BackupPropertiesPage) page);
			} else if (page instanceof SyncOverview) {
				ui.showSyncOverview(shell, (SyncOverview) page);
			} else if (page instanceof GroupQuotaExceededPage) {
				ui.showGroupQuotaExceeded(shell, (GroupQuotaExceededPage) page);
			} else {
				throw new IllegalArgumentException("no dialog for " + page.getClass().getName());
			}
		} finally {
			synchronized (this) {
				pages.remove(page);
			}
		}
	}
}
