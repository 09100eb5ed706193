package app.ui;

/**
 * A text the user is asked for.
 */
public interface PromptModel {
}
