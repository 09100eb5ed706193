package app.ui;

/**
 * The top of a section as a paste target.
 */
public interface HomeNode {

	NodeLocation getLocation();
}
