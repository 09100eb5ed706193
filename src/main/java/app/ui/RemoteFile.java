package app.ui;

/**
 * The content of a remote file as far as it can be compared with a local one.
 */
public interface RemoteFile {
	long getSize();

	/** Whether the local time stamp is the remote one, within the precision file systems keep. */
	boolean matchesModified(long localModified);

	ContentChecksum getChecksum();
}
