package app.ui;

/**
 * An item of a folder tree as a change query names it: its key and the version (stamp) it
 * reached.
 */
public class StampedItem {

	public final FolderRef key;
	public final int stamp;

	public StampedItem(FolderRef key, int stamp) {
		this.key = key;
		this.stamp = stamp;
	}

	@Override
	public String toString() {
		return key + "@" + stamp;
	}
}
