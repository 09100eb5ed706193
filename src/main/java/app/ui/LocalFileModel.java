package app.ui;

/**
 * A local file as a view shows it.
 */
public interface LocalFileModel {
}
