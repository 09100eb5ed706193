package app.ui;

import java.io.File;
import java.util.Calendar;

/**
 * Starts backups of local folders into a folder of the storage.
 */
public class BackupEngine {

	private final DirectoryNode target;

	public BackupEngine(DirectoryNode target) {
		this.target = target;
	}

	/** Backs up the local folder into the target, every period from the time and date given. */
	public BackupResult run(File file, byte kind, Period every, Time starting, Calendar start) throws BackupException {
		if (!(target instanceof SharedFolderNode)) {
			throw new BackupException(Messages.getString("BackupEngine.noFolder", target.getNameString()));
		}
		try {
			return ((SharedFolderNode) target).createScheduledBackupTask(file, kind, every, starting, start);
		} catch (ApiException e) {
			throw new BackupException(e);
		}
	}
}
