package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * What an action acts on: the folder a view shows and the items selected in it.
 */
public class Node {

	private final FileNode folder;
	private final List selection;

	public Node(FileNode folder, List selection) {
		this.folder = folder;
		this.selection = selection == null ? new ArrayList() : selection;
	}

	/** The folder shown, as a directory; null when it is a user or group, or nothing. */
	public DirectoryNode getFolder() {
		return folder instanceof DirectoryNode ? (DirectoryNode) folder : null;
	}

	public FileNode getShownFolder() {
		return folder;
	}

	/** The selected items (FileNode or BrowseNode). */
	public List getSelection() {
		return selection;
	}

	/** The one item selected, else null. */
	public Object getEntity() {
		return selection.size() == 1 ? selection.get(0) : null;
	}

	/** Whether a folder is selected alone, so it is what the actions act on. */
	public boolean isDirectTarget() {
		return findTargetNode() != null;
	}

	/** The folder selected alone, else null. */
	public TargetNode findTargetNode() {
		Object entity = getEntity();
		if (entity instanceof AbstractNode) {
			entity = ((AbstractNode) entity).getFileNode();
		}
		return entity instanceof TargetNode ? (TargetNode) entity : null;
	}

	/** Where pasted or dropped items go: the folder selected alone, else the folder shown. */
	public TargetNode getTargetNode() {
		TargetNode target = findTargetNode();
		return target != null ? target : folder instanceof TargetNode ? (TargetNode) folder : null;
	}
}
