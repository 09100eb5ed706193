/*
 * Trove procedure that copies each string-int entry into a TreeMap keyed by the negated int, so
 * ascending map order is descending int order. Entries with equal ints overwrite one another.
 */
package app.ui;

import gnu.trove.TObjectIntProcedure;

import java.util.TreeMap;

class EntryCollector2 implements TObjectIntProcedure {
	EntryCollector2(Registry outer, TreeMap<Integer, String> entries) {
		this.registry = outer;
		this.entries = entries;
	}
	
	public boolean execute(String id, int reference) {
		entries.put(-reference, id);
		// Returning true keeps the iteration going.
		return true;
	}

	public boolean execute(Object o1, int i) {
		return execute((String) o1, i);
	}
	
	final Registry registry;
	private final TreeMap<Integer, String> entries;
}
