/*
 * The states run from waiting, through running or resting, to an end.
 */
package app.ui;

/**
 * Where a download is.
 */
public enum DownloadState {
	WAITING, RUNNING, RESTING, DONE, FAILED;

	public boolean isDone() {
		return this == DONE || this == FAILED;
	}

	/**
	 * RESTING is stopped but not done.
	 */
	public boolean isStopped() {
		return this == RESTING || this == DONE || this == FAILED;
	}
}
