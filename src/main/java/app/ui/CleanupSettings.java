package app.ui;

/**
 * Settings of the cleanup of old backup versions: a folder of the trash with at least this many
 * entries (setting "cleanup.minChunkSize") is always cleaned up.
 */
public final class CleanupSettings {

	public static final int MIN_CHUNK_SIZE = AppContext2.properties.getInt("cleanup.minChunkSize", 50);

	private CleanupSettings() {
	}
}
