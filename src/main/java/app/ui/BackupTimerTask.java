package app.ui;

/**
* Timer callback that reschedules the backup if it is still the folder's current scheduled task.
*/
class BackupTimerTask implements Runnable 
{
	final BackupFolder backupFolder;

	private final DelayedTask[] taskHolder;

	BackupTimerTask(BackupFolder backupFolder, DelayedTask[] taskHolder) {
		this.backupFolder = backupFolder;
		this.taskHolder = taskHolder;
	}

	public void run() {
		synchronized (backupFolder) {
			// Only the timer still recorded as the folder's task acts. A replaced timer finds a
			// different task here and does nothing.
			if (backupFolder.scheduledTask == taskHolder[0]) {
				// Cleared first so scheduleBackup sees no pending timer and can schedule a new
				// one.
				backupFolder.scheduledTask = null;
				backupFolder.scheduleBackup(false);
			}
		}
	}
}
