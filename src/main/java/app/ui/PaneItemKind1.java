package app.ui;

/**
 * A user in the change-rights dialog.
 */
public class PaneItemKind1 extends PaneItem {

	public PaneItemKind1(FolderRef user, String name, boolean writable, boolean autoSync) {
		super(user, name, writable, autoSync);
	}

	public String getFirstValue() {
		return getName();
	}
}
