package app.ui;

/**
 * Shared by the synced folders: how many of them may run at once, and the shortest and longest
 * pause between two runs.
 */
public class SyncThrottle {
	private final int concurrent;
	private final long minPause;
	private final long maxPause;

	public SyncThrottle(int concurrent, long minPause, long maxPause) {
		this.concurrent = concurrent;
		this.minPause = minPause;
		this.maxPause = maxPause;
	}
}
