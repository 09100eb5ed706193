package app.ui;

/**
 * Removes a user from the readers of a folder: prepare checks the user reads it, apply stores it.
 */
public class UserRemover {

	private final ReaderInfo info;
	private final FolderRef user;
	private boolean prepared;

	public UserRemover(ReaderInfo info, FolderRef user) {
		this.info = info;
		this.user = user;
	}

	public void prepare() throws AccessException, BackupException {
		for (Object o : info.getItems()) {
			if (((Asn1Reader) o).getKey().equals(user)) {
				prepared = true;
				return;
			}
		}
		throw new BackupException(Messages.getString("UserRemover.notReader", user));
	}

	public void apply() throws AccessException, BackupException {
		if (!prepared) {
			prepare();
		}
		try {
			info.remove(user);
		} catch (Failure e) {
			throw new BackupException(e.getMessage(), e);
		}
	}
}
