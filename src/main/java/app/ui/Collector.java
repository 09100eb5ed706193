package app.ui;

import java.util.Collection;

/**
 * Takes part in loading a job's records: it sees each record as it is loaded and names the further
 * keys to load.
 */
public abstract class Collector {

	/**
	 * The keys to load after this record, or null for none. Committed is true for records as the
	 * service keeps them.
	 */
	public abstract Collection collect(ChildrenRoot tree, boolean committed) throws MissingItemException, ConflictException;

	/** A key could not be loaded: rethrown unless the collector can do without it. */
	public void handleFailure(Failure failure) throws Failure {
		throw failure;
	}

	/** How far below the record the collector wants to look. */
	public Visit classify(ChildrenRoot record) {
		return Visit.ALL;
	}
}
