// Change notice of the storage service stand-in.
package storage.service;

public interface ChangeListener {

	/** The item, or the list of children of it, changed. */
	void changed(long id);
}
