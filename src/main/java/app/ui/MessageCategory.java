package app.ui;

/**
 * How a message is handled on receipt: plainly or as a signature.
 */
public enum MessageCategory {
	PLAIN, SIGNATURE
}
