package app.ui;

/**
 * A place the navigation can show.
 */
public interface NavNode {

	NavSection getSection();
}
