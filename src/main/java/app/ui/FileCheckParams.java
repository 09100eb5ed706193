package app.ui;

/**
 * The footer of the folder check: its button stops the check, or closes the dialog once done.
 */
public class FileCheckParams extends PageParams {

	private final FileChecker checker;

	public FileCheckParams(FileChecker checker) {
		super(null, Messages.getString("FileCheck.Close"));
		this.checker = checker;
	}

	public FileChecker getChecker() {
		return checker;
	}
}
