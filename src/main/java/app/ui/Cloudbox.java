package app.ui;

/**
 * The storage device this client runs on, in a cloudbox build: the folder it shares, named by the
 * setting "cloudbox.folder".
 */
public class Cloudbox {

	/** The key of the shared folder, or null when this client runs on no cloudbox. */
	public FolderRef getFolderRef() {
		String key = AppContext2.properties.getProperty("cloudbox.folder");
		return key == null ? null : FolderRef.valueOf(key);
	}
}
