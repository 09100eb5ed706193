package app.ui;

import java.io.File;

/**
 * Paths in one form: '/' separated, without a trailing one.
 */
public class PathUtil {
	private PathUtil() {
	}

	public static String normalize(String path) {
		String p = path.replace(File.separatorChar, '/');
		while (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}
}
