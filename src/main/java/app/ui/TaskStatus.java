package app.ui;

/**
 * The state of a backup or sync run.
 */
public enum TaskStatus {
	IN_PROGRESS, FINISHED, FAILED
}
