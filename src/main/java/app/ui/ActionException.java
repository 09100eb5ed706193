package app.ui;

/**
 * A failed user action, shown to the user in an error dialog: a message, an optional detail text,
 * and whether the technical cause is worth showing (false for mistakes the user can fix).
 */
public class ActionException extends RuntimeException {
	private final String detail;
	private final boolean technical;

	public ActionException(String message) {
		this(message, null, null, true);
	}

	public ActionException(Throwable cause) {
		this(cause, true);
	}

	public ActionException(Throwable cause, boolean technical) {
		this(cause == null ? null : cause.getLocalizedMessage(), null, cause, technical);
	}

	public ActionException(String message, Throwable cause) {
		this(message, null, cause, true);
	}

	public ActionException(String message, boolean technical) {
		this(message, null, null, technical);
	}

	public ActionException(String message, Throwable cause, boolean technical) {
		this(message, null, cause, technical);
	}

	public ActionException(String message, String detail, boolean technical) {
		this(message, detail, null, technical);
	}

	private ActionException(String message, String detail, Throwable cause, boolean technical) {
		super(message, cause);
		this.detail = detail;
		this.technical = technical;
	}

	public String getDetail() {
		return detail;
	}

	public boolean isTechnical() {
		return technical;
	}
}
