package app.ui;

/**
 * Where a preview of a file is shown.
 */
public interface ViewHost {
}
