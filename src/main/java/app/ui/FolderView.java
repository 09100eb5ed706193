package app.ui;

/**
 * A folder of the virtual drive as a view shows it: an entry with entries of its own.
 */
public interface FolderView extends FileView, ChildContainer {
}
