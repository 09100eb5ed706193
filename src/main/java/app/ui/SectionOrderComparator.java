/*
 * Orders sections by their position in the given list; sections missing from the list get index -1
 * and sort before all listed ones. Example: NEWS against MY_FILES gives 0 - 1 = -1.
 */
package app.ui;

import java.util.Comparator;
import java.util.List;

class SectionOrderComparator implements Comparator {
	private final List order;
	final FolderTree folderTree;

	SectionOrderComparator(FolderTree folderTree, List order) {
		this.folderTree = folderTree;
		this.order = order;
	}

	public int compareSections(NavSection sec1, NavSection sec2) {
		return this.order.indexOf(sec1) - this.order.indexOf(sec2);
	}

	public int compare(Object section1, Object section2) {
		return compareSections((NavSection) section1, (NavSection) section2);
	}
}
