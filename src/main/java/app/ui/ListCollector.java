/*
 * Gathers every journal entry that an index visit passes to this sink into the caller's list, with
 * no filtering.
 */
package app.ui;

import java.util.List;

class ListCollector implements EntrySink {
	final Index owner;
	private final List results;

	ListCollector(final Index index, final List list) {
		this.owner = index;
		this.results = list;
	}

	@Override
	public void accept(JournalEntry e) {
		// Whole entries are kept, not only their keys, so callers can still read stamps and
		// deleted flags.
		this.results.add(e);
	}
}
