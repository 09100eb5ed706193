package app.ui;

/**
 * The state of a path in a backup or sync folder as the status service reports it; the code is what
 * a client of the status port reads back.
 */
public enum SyncState2 {
	NONE(0), UNKNOWN(1), SYNCHRONIZED(2), BACKED(3), MODIFIED_SYNC(4), MODIFIED_BACKUP(5), IN_PROGRESS_SYNC(6),
	IN_PROGRESS_BACKUP(7);

	private final int code;

	private SyncState2(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
