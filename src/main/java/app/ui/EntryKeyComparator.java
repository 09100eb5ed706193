package app.ui;

import java.util.Comparator;

class EntryKeyComparator implements Comparator {
	final Index owner;

	/**
	 * This comparator compares two slots, or a slot to a stamp.
	 *
	 * @param index
	 *            the data index
	 */
	EntryKeyComparator(final Index index) {
		this.owner = index;
	}


	/**
	 * Compares slots and stamps.
	 *
	 * @param arg0
	 *            the first object is a slot, or Long object.
	 * @param arg1
	 *            the second object to compare, which may be Slot or Long.
	 *
	 * @return a negative value if the first is "less than" the second object in stamp order (oldest first).
	 */
	@Override
	public int compare(final Object arg0, final Object arg1) {

		Long j1 = (Long) (arg0 instanceof Slot ? ((Slot) arg0).getStamp() : arg0);
		Long j2 = (Long) (arg1 instanceof Slot ? ((Slot) arg1).getStamp() : arg1);

		// Compare the stamps
		return j1.compareTo(j2);
	}
}
