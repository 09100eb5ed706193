package app.ui;

import java.util.List;

class FilteredCollector implements EntrySink {
	final Index owner;
	private final Target filter;
	private final List results;

	/**
	 * Creates a new filtered collector.
	 *
	 * @param index
	 *            the data index
	 * @param t
	 *            the target to filter on, or null to accept every key
	 * @param list
	 *            the list receiving the keys
	 */
	FilteredCollector(final Index index, Target t, List list) {
		this.owner = index;
		this.filter = t;
		this.results = list;
	}

	@Override
	public void accept(JournalEntry e) {
		if ( this.filter == null || this.filter.includes(e.getKey()) ) {
			this.results.add(e.getKey());
		}
	}
}
