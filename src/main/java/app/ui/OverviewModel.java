package app.ui;

/**
 * The content of an overview window.
 */
public interface OverviewModel {
}
