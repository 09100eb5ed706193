package app.ui;

/**
 * The progress of a task as a dialog shows it.
 */
public interface ProgressModel {
}
