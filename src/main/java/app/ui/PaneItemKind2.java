package app.ui;

/**
 * A role (group) in the change-rights dialog.
 */
public class PaneItemKind2 extends PaneItem {

	public PaneItemKind2(FolderRef group, String name, boolean writable, boolean autoSync) {
		super(group, name, writable, autoSync);
	}

	public String getSecondValue() {
		return getName();
	}
}
