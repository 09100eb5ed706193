package app.ui;

/**
 * Told when what a cache holds changes.
 */
public interface Context extends StatusListener {
}
