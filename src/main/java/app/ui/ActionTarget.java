package app.ui;

/**
 * What the menu of a view runs: opening what is selected, and showing its properties.
 */
public interface ActionTarget {

	void activate();

	void accept();
}
