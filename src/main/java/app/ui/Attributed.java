package app.ui;

/**
 * Something that carries named attributes.
 */
public interface Attributed {
}
