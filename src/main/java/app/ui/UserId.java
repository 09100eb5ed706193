/*
 * Wraps a user's item key and compares users by the text of that key.
 */
package app.ui;

/**
 * A user by the key of its item.
 */
public class UserId {
	private final FolderRef key;

	public UserId(FolderRef key) {
		this.key = key;
	}

	public FolderRef getKey() {
		return key;
	}

	@Override
	public boolean equals(Object o) {
		// String.valueOf lets a null key compare as the text null, and hashCode uses the same
		// text, so equal ids hash alike.
		return o instanceof UserId && String.valueOf(key).equals(String.valueOf(((UserId) o).key));
	}

	@Override
	public int hashCode() {
		return String.valueOf(key).hashCode();
	}

	@Override
	public String toString() {
		return String.valueOf(key);
	}
}
