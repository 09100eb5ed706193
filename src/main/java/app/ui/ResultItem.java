package app.ui;

/**
 * One item of the result of a query the user answered.
 */
public interface ResultItem {
}
