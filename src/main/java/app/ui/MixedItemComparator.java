/*
 * Orders PaneItems of two kinds. Two items of the same kind are compared by their own value, using
 * the comparator for that kind. A Kind1 and a Kind2 item are not compared by value; the Kind1 item
 * sorts after the Kind2 item.
 */
package app.ui;

import java.util.Comparator;

class MixedItemComparator implements Comparator
{
	final BackupPane pane;

	private final Comparator firstComparator;
	private final Comparator secondComparator;
	
	MixedItemComparator(BackupPane pane, 
			Comparator firstComparator, Comparator secondComparator)
	{
		this.pane = pane;
		this.firstComparator = firstComparator;
		this.secondComparator = secondComparator;
	}
	
	public int compareItems(PaneItem item1, PaneItem item2) 
	{
		if (item1 instanceof PaneItemKind1)
		{
			if (item2 instanceof PaneItemKind1)
			{					
				return firstComparator.compare(
						((PaneItemKind1)item1).getFirstValue(), 
						((PaneItemKind1)item2).getFirstValue());
			}
			// Reached when item2 is not a PaneItemKind1. For example, a Kind1 item against a Kind2
			// item gives 1, which places the Kind1 item later.
			return 1;
		}		
		if (item1 instanceof PaneItemKind2)
		{
			if (item2 instanceof PaneItemKind2)
			{
				return secondComparator.compare(
						((PaneItemKind2)item1).getSecondValue(),
						((PaneItemKind2)item2).getSecondValue());
			}
			return -1;
		}
		else
		{
			// An item1 of neither kind compares as equal to any item2.
			return 0;
		}
	}

	public int compare(Object first, Object second)
	{ 
		// Entry point for the raw Comparator interface; an argument that is not a PaneItem fails
		// the cast with a ClassCastException.
		return compareItems((PaneItem)first, (PaneItem)second);
	}
}
