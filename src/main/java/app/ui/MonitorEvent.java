package app.ui;

/**
 * What a file monitor reports about a path.
 */
public enum MonitorEvent {
	CREATED, MODIFIED, DELETED, OVERFLOW
}
