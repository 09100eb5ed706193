/*
 * Node kind for a deleted node; its icon name is looked up by the DELETED index.
 */
package app.ui;

/**
 * A deleted node.
 */
public class Deleted implements NodeKind {

	public int getType() {
		return IconResources.DELETED;
	}

	public String getIconName() {
		return IconResources.iconNames[getType()];
	}
}
