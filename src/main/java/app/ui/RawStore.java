package app.ui;

/**
 * The blocks a cache keeps on disk.
 */
public interface RawStore extends BlockStore {
	long getSize();

	void clear();

	void close();
}
