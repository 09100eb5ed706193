package app.ui;

/**
 * The code a group is joined with.
 */
public class GroupCode {

	private final String code;

	public GroupCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/** The code without separators, in upper case. */
	public String getNormalized() {
		return code == null ? "" : code.replace("-", "").replace(" ", "").toUpperCase(java.util.Locale.ROOT);
	}
}
