package app.ui;

/**
 * An index failed its consistency audit.
 */
public class AuditFailureException extends Exception {
	public AuditFailureException(String message) {
		super(message);
	}
}
