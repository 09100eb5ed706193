package app.ui;

/**
 * A query whose result the user picks.
 */
public interface QueryModel {
}
