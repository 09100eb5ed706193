package app.ui;

/**
 * The topics of the events about notifications.
 */
public class NotificationEvents {

	/** The pending notifications changed; the argument is the scheduler. */
	public static final String NOTIFICATIONS_CHANGED = "notifications.changed";

	/** A backup or sync run started, finished or failed; the arguments are the task and its folder. */
	public static final String BACKUP_STARTED = "backup.started";
	public static final String BACKUP_FINISHED = "backup.finished";
	public static final String BACKUP_FAILED = "backup.failed";
	public static final String SYNC_STARTED = "sync.started";
	public static final String SYNC_FINISHED = "sync.finished";
	public static final String SYNC_FAILED = "sync.failed";
}
