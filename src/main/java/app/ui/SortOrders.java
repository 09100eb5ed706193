package app.ui;

import java.util.Comparator;

/**
 * The orders lists of users and roles are shown in.
 */
public class SortOrders {

	/** Roles by their names, ignoring case. */
	public static Comparator byName() {
		return new NameOrder(false);
	}

	/** Users by their names, ignoring case. */
	public static Comparator byLabel() {
		return new NameOrder(true);
	}
}
