package app.ui;

/**
 * A share link others upload files through, into a folder.
 */
public class UploadEndpoint implements LinkEndpoint {

	private final FolderRef folder;

	public UploadEndpoint(FolderRef folder) {
		this.folder = folder;
	}

	public FolderRef getFolder() {
		return folder;
	}
}
