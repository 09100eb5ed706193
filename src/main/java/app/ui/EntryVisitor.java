package app.ui;

/**
 * Visits the records of a data log in position order; returning false stops the walk.
 */
public interface EntryVisitor {
	boolean visitEntry(Entry entry, long pos);
}
