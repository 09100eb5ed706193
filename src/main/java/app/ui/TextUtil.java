package app.ui;

/**
 * Helpers for texts.
 */
public final class TextUtil {
	private TextUtil() {
	}

	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}
}
