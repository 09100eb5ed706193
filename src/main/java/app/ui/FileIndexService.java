package app.ui;

/**
 * Hands out the mounted virtual drive, so the filters can leave out local paths that lie in it.
 */
public interface FileIndexService {
	/** The mounted drive, or null when none is mounted. */
	FileSystemIntegration getFileSystem();
}
