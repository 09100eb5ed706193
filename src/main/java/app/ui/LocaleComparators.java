package app.ui;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Compares text as people of a language sort it.
 */
public class LocaleComparators {

	private LocaleComparators() {
	}

	public static Comparator<Object> create(Locale locale) {
		return Collator.getInstance(locale);
	}
}
