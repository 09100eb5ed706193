package app.ui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * What shows the client's messages and dialogs: the windows of the desktop, or, without them, a
 * messenger that prints the messages. A dialog the implementation cannot show ends in
 * UnsupportedState.
 */
public interface MessageUi {

	void showMessage(Control ctrl, String message);

	void formatMessage(Control ctrl, String title, String message);

	boolean confirm(Control ctrl, String title, String message);

	void showWarning(Shell shell, String message);

	void showFileProperties(Shell shell, FilePropertiesFacade propertiesFacade);

	void showSyncOverview(Shell shell, SyncOverview model);

	void showBackupProperties(Shell shell, BackupPropertiesPage page);

	void showBackupFilterSettings(Shell shell, BackupFilterSettingPage page);

	void showGroupQuotaExceeded(Shell shell, GroupQuotaExceededPage page);

	void showProgramSuggestion(Control ctrl, ProgramSuggestionPage model);

	void showRoofRegisterWizard(Shell shell, RoofRegisterWizard model);

	void onErrorMessage(ActionException errorMessage);

	/** The context of the actions of the window of the shell, or null. */
	default ActionContext getContext(Shell shell) {
		throw new UnsupportedState();
	}

	/** A warning with a title. */
	default void showWarning(Shell shell, String title, String message) {
		throw new UnsupportedState();
	}

	/** Hands the work to the window the user works in, once it is there. */
	default void runInView(ErrorHandler handler) {
		throw new UnsupportedState();
	}

	/** Shows the balloon over the desktop; waits until it is shown. */
	default void showNotification(NotificationBalloon balloon) throws InterruptedException {
		throw new UnsupportedState();
	}

	default void openShareDialog(Shell shell, ShareModel model) {
		throw new UnsupportedState();
	}

	/** Opens the change-rights dialog of the folder; after a change, onChange runs. */
	default void openPermissionsDialog(Shell shell, SharedFolderNode folder, Runnable onChange) {
		throw new UnsupportedState();
	}

	/** Asks the user to start the backup; true when the user does. */
	default boolean showBackupDialog(Shell shell, BackupTask task) {
		throw new UnsupportedState();
	}
}
