package app.ui;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The character set of the client's text protocols and files.
 */
public class TextEncoding {
	public static final Charset CHARSET = StandardCharsets.UTF_8;

	private TextEncoding() {
	}
}
