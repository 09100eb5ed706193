package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The names a user excludes from a backup or sync: patterns separated by ';' or ',', each a
 * wildcard pattern ('*' any text, '?' one character) or, with a "<regex>" prefix, a regular
 * expression. A name matches when one pattern matches it whole.
 */
public class ExclusionRule {
	private final String text;
	private final List<Pattern> patterns = new ArrayList<Pattern>();

	public ExclusionRule(String text) {
		this.text = text == null ? "" : text;
		for (String p : this.text.split("[;,]")) {
			p = p.trim();
			if (p.isEmpty()) {
				continue;
			}
			try {
				patterns.add(p.startsWith("<regex>") ? Pattern.compile(p.substring("<regex>".length()))
						: Pattern.compile(wildcardToRegex(p)));
			} catch (PatternSyntaxException e) {
				// a pattern that does not compile matches nothing
			}
		}
	}

	private static String wildcardToRegex(String wildcard) {
		StringBuilder b = new StringBuilder();
		for (char c : wildcard.toCharArray()) {
			if (c == '*') {
				b.append(".*");
			} else if (c == '?') {
				b.append('.');
			} else {
				b.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return b.toString();
	}

	/** file is null for folders, which are judged by their name. */
	public boolean matches(File file, String name) {
		for (Pattern p : patterns) {
			if (p.matcher(name).matches()) {
				return true;
			}
		}
		return false;
	}

	/** The rule of a text typed by the user. */
	public static ExclusionRule parse(String text) {
		return new ExclusionRule(text);
	}

	public String getText() {
		return text;
	}

	/** The patterns as the user typed them. */
	public String getExpression() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}
}
