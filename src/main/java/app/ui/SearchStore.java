package app.ui;

import java.util.Map;

/**
 * The folder tree a search index covers.
 */
public interface SearchStore {
	/**
	 * The entries directly in the folder: each name with the entry's ref.
	 */
	Map list(FolderRef folder) throws StorageException2;
}
