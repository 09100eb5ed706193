/*
 * Error with type code 5806 whose localized message comes from the message bundle instead of the
 * fixed English text.
 */
package app.ui;

public class QuotaExceededError extends LocalizedError {
	public QuotaExceededError() {
		super("There is no more storage space available.");
	}

	@Override
	public short getType() {
		return 5806;
	}

	@Override
	public String getLocalizedMessage() {
		return Messages.getString("Error.QuotaExceededException.Title");
	}
}
