package app.ui;

/**
 * Makes the tasks that copy or link items into folders.
 */
public class TransferFactory {

	public Task createTransfer(FileExtensionSource handle, FolderRef source, long sourceTime, long sourceSize,
			Object target, long targetTime, long targetSize, boolean writable) {
		return new Task(handle, source, sourceTime, sourceSize, target, targetTime, targetSize, writable);
	}
}
