package app.ui;

/**
 * A node shared with others.
 */
public class AbstractSharedNode implements NodeKind {

	public int getType() {
		return IconResources.SHARED;
	}

	public String getIconName() {
		return IconResources.iconNames[getType()];
	}
}
