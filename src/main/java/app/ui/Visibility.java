package app.ui;

/**
 * Who may see stored content.
 */
public enum Visibility {
	DEFAULT
}
