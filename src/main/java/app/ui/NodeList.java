/*
 * Gives a node list its fixed icon-table index and the icon name stored there.
 */
package app.ui;

/**
 * A list of nodes.
 */
public class NodeList implements NodeKind {

	public int getType() {
		return IconResources.NODE_LIST;
	}

	public String getIconName() {
		return IconResources.iconNames[getType()];
	}
}
