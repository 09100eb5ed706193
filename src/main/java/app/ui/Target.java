package app.ui;

/**
 * A load target that also picks the keys it wants from a listing.
 */
public interface Target extends LoadTarget {

	boolean includes(FolderRef key);
}
