package app.ui;

/**
 * Something shown about a node besides its name.
 */
public interface Attribute {
}
