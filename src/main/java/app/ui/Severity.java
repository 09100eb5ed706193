package app.ui;

/**
 * Kind of a message shown in a wizard's header.
 */
public enum Severity {
	INFO, ERROR
}
