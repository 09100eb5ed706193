package app.ui;

/**
 * A node others may write to.
 */
public class EntrustedWriteNode implements NodeKind {

	public int getType() {
		return IconResources.ENTRUSTED_WRITE;
	}

	public String getIconName() {
		return IconResources.iconNames[getType()];
	}
}
