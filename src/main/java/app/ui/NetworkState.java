package app.ui;

/**
 * Whether the storage service can be reached.
 */
public enum NetworkState {
	ONLINE, OFFLINE
}
