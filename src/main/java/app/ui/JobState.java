package app.ui;

/**
 * Where a job is in its run.
 */
public enum JobState {
	NEW, PREPARED, RUNNING, COMMITTED, FAILED
}
