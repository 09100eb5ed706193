package app.ui;

/**
 * The source of the content changed since it was opened.
 */
public class StaleSourceException extends Exception {
	private final int code;
	private final String detail;

	public StaleSourceException(int code, String detail) {
		super(detail + " (" + code + ")");
		this.code = code;
		this.detail = detail;
	}

	public int getCode() {
		return code;
	}

	public String getDetail() {
		return detail;
	}
}
