package app.ui;

import java.io.IOException;

/**
 * Follows the transfers of a file's content.
 */
public interface Transferable {

	void onTransferEnded(DownloadRequest request, DownloadState state, IOException ex);

	void onTransferProgress(DownloadRequest request, int speed, int percent);
}
