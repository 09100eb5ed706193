package app.ui;

/**
 * The part of a row the pointer is over: its name or its favorite mark.
 */
public enum HoverType {
	NAME, FAVORITE, SIZE, DATE, OWNER
}
