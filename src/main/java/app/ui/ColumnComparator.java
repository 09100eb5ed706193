package app.ui;

import java.util.Comparator;

/**
 * Orders the rows of a transfer window by the text of one column.
 */
public class ColumnComparator implements Comparator {

	private final int column;

	public ColumnComparator(int column) {
		this.column = column;
	}

	public int compare(Object first, Object second) {
		return ((ItemFacade) first).getColumnText(column).compareToIgnoreCase(((ItemFacade) second).getColumnText(column));
	}
}
