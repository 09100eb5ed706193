package app.ui;

/**
 * Selects the candidates that start with a given prefix.
 */
public interface PrefixFilter {
	/**
	 * @param candidates strings to match against
	 * @return matching strings (order should be preserved)
	 */
	public String[] matchPrefix(String[] candidates, String prefix);
}
