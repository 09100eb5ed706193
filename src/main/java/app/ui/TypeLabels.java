package app.ui;

/**
 * The names of the kinds of items, by their node type.
 */
public class TypeLabels {

	public static String label(byte nodeType) {
		return Messages.getString("TypeLabels." + nodeType);
	}
}
