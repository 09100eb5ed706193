package app.ui;

/**
 * What a navigation item shows: sections of nodes, in a view of its kind.
 */
public interface Listable {
	NodeAttributes getViewType();

	NodeSection[] getSections(boolean filterHidden);

	void refresh();
}
