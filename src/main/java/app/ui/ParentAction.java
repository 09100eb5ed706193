package app.ui;

/**
 * The action a sub-action was offered by.
 */
public interface ParentAction {
}
