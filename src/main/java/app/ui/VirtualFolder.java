/*
 * Presents a folder whose children are listed live from a session or registry query chosen by the
 * location value. getChildren fetches entries under the storage lock, keeps those the readable
 * filter admits, and wraps each one as a FileView through NodeFactory. Storage failures and
 * interruptions reach callers as IOException. Both time getters return the current clock, and
 * setting the modification time has no effect. Only the MY_FILES location is writable.
 */
package app.ui;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VirtualFolder implements ChildContainer, FileView {

	private static final Logger log = LoggerFactory.getLogger(VirtualFolder.class);

	private final KeyResolver location;

	private final FileSystemContext storage;

	public VirtualFolder(FileSystemContext storage, KeyResolver location) {
		this.location = location;
		this.storage = storage;
	}

	public Collection getChildren() throws IOException {
		Collection childNodes = new ArrayList();
		List friends;
		try {
			// Only the query and filtering hold the storage lock; nodes are created after it is
			// released.
			synchronized (storage) {
				friends = ItemFilters.filterReadable(log, storage,
						listEntries());
			}
			Iterator it = friends.iterator();
			while (it.hasNext()) {
				FileNode friend = (FileNode) it.next();
				FileView node = NodeFactory.create(storage, friend);
				childNodes.add(node);
			}
		} catch (StorageException2 e) {
			throw AbstractItemFile.toIoException(e);
		} catch (InterruptedException e) {
			// Keeps the InterruptedException as the cause so callers that only handle IOException
			// can still detect the interruption.
			throw (IOException) new InterruptedIOException().initCause(e);
		}
		return childNodes;
	}

	private List listEntries() {
		switch (location) {
		case MY_FRIENDS:
			return QueryDispatcher.getSession().listFriends();
		case MY_GROUPS:
			return QueryDispatcher.getSession().listGroups();
		default:
			// Every other location, including MY_FILES, lists the registry.
			return QueryDispatcher.getRegistry().list(false);
		}
	}

	public long getLastModified() {
		return System.currentTimeMillis();
	}

	public long getCreationTime() {
		return System.currentTimeMillis();
	}

	public void setLastModified(long lastModified) {
	}

	public boolean isReadOnly() {
		// isWritable is the inverse of this.
		return location != KeyResolver.MY_FILES;
	}

	public boolean isHidden() {
		return false;
	}

	public boolean isWritable() {
		return !isReadOnly();
	}

	public FileExtensionSource getName() {
		return location.getName();
	}

	public boolean isFile() {
		return false;
	}

	public EntryType getType() {
		return EntryType.FOLDER;
	}

	public FilePath getPath() {
		// A single-segment path built from the location's name.
		return new FilePath(getName());
	}

	public String toString() {
		return location.toString();
	}
}
