/*
 * Returns the candidates that start with the prefix, in their original order. Because the static
 * caseSensitive flag is false, both sides are lower-cased before comparing, but the original
 * strings are returned.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Search in a String array for matches of a search string
 */
public class CaseAwarePrefixFilter implements PrefixFilter {
	private static boolean caseSensitive = false;
	
	public String[] matchPrefix(String[] candidates, String prefix) {
		if (!caseSensitive) {
			prefix = prefix.toLowerCase();
		}
		
		List/*<String>*/ matches = new ArrayList();
		for (int i = 0; i < candidates.length; i++) {
			String candidate = candidates[i];
			if (!caseSensitive) {
				candidate = candidate.toLowerCase();
			}
			// An empty prefix matches every candidate.
			if (candidate.startsWith(prefix)) {
				matches.add(candidates[i]);
			}
		}
		
		return (String[]) matches.toArray(new String[0]);
	}
}
