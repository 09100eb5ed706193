/*
 * Marks a node as a resource and looks up its icon name by that type.
 */
package app.ui;

/**
 * A resource.
 */
public class ResourceIconKind implements NodeKind {

	public int getType() {
		return IconResources.RESOURCE;
	}

	public String getIconName() {
		return IconResources.iconNames[getType()];
	}
}
