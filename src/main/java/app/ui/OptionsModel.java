package app.ui;

/**
 * Options the user sets.
 */
public interface OptionsModel {
}
