package app.ui;

/**
 * How far a job runs: only computing its changes, or also storing them.
 */
public enum SyncAction {
	DRY_RUN, COMMIT
}
