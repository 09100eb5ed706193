package app.ui;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * User text from the "messages" bundle. A missing key shows as !key!.
 */
public class Messages {
	private static final Logger log = LoggerFactory.getLogger(Messages.class);
	private static final String BUNDLE_NAME = "messages";
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			log.debug("missing message key {}", key);
			return '!' + key + '!';
		}
	}

	public static String getString(String key, Object... arguments) {
		return MessageFormat.format(getString(key), arguments);
	}

	/** Formats a text that is not in the bundle, such as a fixed pattern in the code. */
	public static String translate(String pattern, Object... arguments) {
		return MessageFormat.format(pattern, arguments);
	}

	/** The string stored under the scope's prefix, or the key itself (a plain URL, say). */
	public static String getScoped(StringScope scope, String key) {
		String scopedKey = scope.getPrefix() + key;
		return RESOURCE_BUNDLE.containsKey(scopedKey) ? RESOURCE_BUNDLE.getString(scopedKey) : key;
	}

	public static String scoped(StringScope scope, String key) {
		return getScoped(scope, key);
	}

	public static String withScope(StringScope scope, String target) {
		return getScoped(scope, target);
	}

	/** A link tag for an SWT Link: the target is opened when the link is selected. */
	public static String link(StringScope scope, String target) {
		String url = getScoped(scope, target);
		return "<a href=\"" + url + "\">" + url + "</a>";
	}

	/** Makes the whole text a link unless it already holds one. */
	public static String decorate(String text) {
		return text.contains("<a") ? text : "<a>" + text + "</a>";
	}

	public static String formatText(String text) {
		return decorate(text);
	}

	/** The bundle holds one language, so a text built from it is already in the user's language. */
	public static String localize(String text) {
		return text;
	}
}
