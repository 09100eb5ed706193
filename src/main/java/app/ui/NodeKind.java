package app.ui;

/**
 * The kind of a node as its icon tells it: a known kind by its index in the icon table, other
 * kinds by the name of their own icon.
 */
public interface NodeKind {

	int getType();

	String getIconName();
}
