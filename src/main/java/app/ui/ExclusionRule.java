package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The names a user excludes from a backup or sync: patterns separated by ';' or ',', each a
 * wildcard pattern or, with a "<regex>" prefix, a regular expression, as the backup filters take
 * them (RegexFileFilter). A name matches when one pattern matches it whole.
 */
public class ExclusionRule {
	private final String text;
	private final List<RegexFileFilter> patterns = new ArrayList<RegexFileFilter>();

	public ExclusionRule(String text) {
		this.text = text == null ? "" : text;
		for (String p : this.text.split("[;,]")) {
			p = p.trim();
			if (!p.isEmpty()) {
				boolean regex = p.startsWith("<regex>");
				patterns.add(new RegexFileFilter(new RegexFilterConfig(p, true, true, (byte) 4, regex,
						regex ? p.substring("<regex>".length()) : p)));
			}
		}
	}

	/** file is null for folders, which are judged by their name. */
	public boolean matches(File file, String name) {
		for (RegexFileFilter p : patterns) {
			if (p.matchesFile(file, name)) {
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

	@Override
	public String toString() {
		return text;
	}
}
