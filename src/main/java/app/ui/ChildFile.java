package app.ui;

/**
 * A file of the virtual drive that lies in a local file of its own.
 */
public interface ChildFile extends FileView {
}
