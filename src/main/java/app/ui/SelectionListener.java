package app.ui;

/**
 * Told by a view's SelectionTracker when what is selected in the view changes, and when the view
 * becomes, or stops being, the one its window acts on.
 */
public interface SelectionListener {

	void onSelectionChanged(Node previous, Node current);

	void onActiveChanged(boolean active);
}
