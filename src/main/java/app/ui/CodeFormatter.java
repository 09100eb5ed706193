/*
 * Normalises a group code and rejoins it in groups of four.
 */
package app.ui;

/**
 * Writes a group code in blocks of four: "ABCD-EFGH-JKLM".
 */
public class CodeFormatter {

	private final String code;

	public CodeFormatter(String code) {
		this.code = code == null ? "" : code.replace("-", "").replace(" ", "").toUpperCase(java.util.Locale.ROOT);
	}

	public String format() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < code.length(); i++) {
			// A dash goes before every fourth character after the first: "abcd efgh1" becomes
			// "ABCDEFGH1" and then "ABCD-EFGH-1".
			if (i > 0 && i % 4 == 0) {
				b.append('-');
			}
			b.append(code.charAt(i));
		}
		return b.toString();
	}
}
