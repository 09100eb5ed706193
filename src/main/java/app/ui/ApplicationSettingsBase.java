package app.ui;

import java.io.IOException;

/**
 * The settings of the client's block cache: its size limit in bytes (setting "cache.size"), which
 * Main reads when it starts the caches and which a change applies to the running cache at once.
 */
public class ApplicationSettingsBase {
	static final String SIZE = "cache.size";

	/**
	 * The running cache puts out what lies over the new limit, and the setting keeps it for the next
	 * start. A limit below one byte is refused with IOException.
	 */
	public void setSize(long bytes) throws IOException, InterruptedException {
		if (bytes < 1) {
			throw new IOException("cache size must be positive: " + bytes);
		}
		UploadCache cache = AppContext.getService(UploadCache.class);
		if (cache != null) {
			cache.setMaxSize(bytes);
		}
		AppContext2.properties.saveProperty(SIZE, Long.toString(bytes));
	}
}
