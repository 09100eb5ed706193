package app.ui;

/**
 * A small preview image of a node.
 */
public interface Thumbnail extends Attribute {
}
