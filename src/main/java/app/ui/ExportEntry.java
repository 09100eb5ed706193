package app.ui;

/**
 * A folder the export may copy, with the local folder it goes to.
 */
public class ExportEntry {

	private final SharedFolderNode node;
	private String path;
	private boolean selected = true;

	public ExportEntry(SharedFolderNode node, String path) {
		this.node = node;
		this.path = path;
	}

	public SharedFolderNode getNode() {
		return node;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
