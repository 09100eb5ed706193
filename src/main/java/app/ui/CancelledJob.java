package app.ui;

/**
 * A job that was cancelled before it stored anything.
 */
public interface CancelledJob {
}
