package app.ui;

/**
 * A running group job: the group folder it will give the user.
 */
public class Job {

	private final FolderRef groupFolder;

	public Job(FolderRef groupFolder) {
		this.groupFolder = groupFolder;
	}

	/** The folder the job's group appears under for the user. */
	public FolderRef getParentFolder(FolderRef user) {
		return groupFolder;
	}
}
