package app.ui;

/**
 * What this platform offers. getPriority is also the hidden-file mode (0 file attributes, 2 a
 * leading dot).
 */
public interface DisplayConfig {

	byte getPriority();

	boolean supportsOfflineMode();

	boolean supportsSync();

	boolean supportsUpload();

	boolean supportsDownload();
}
