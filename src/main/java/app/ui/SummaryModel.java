package app.ui;

/**
 * The summary of what a task did.
 */
public interface SummaryModel {
}
