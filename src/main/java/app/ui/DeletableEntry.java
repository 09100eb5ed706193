package app.ui;

/**
 * An entry of a side panel's section that the user may delete.
 */
public interface DeletableEntry {

	String getLabel();

	void delete();
}
