package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The selection of a node of the navigation tree: its folder, alone.
 */
public class NodeSelection extends Node {


	public NodeSelection(FileNode folder, boolean single, FolderNode3 treeNode) {
		super(folder != null ? folder : treeNode.getFileNode(), selectionOf(treeNode));
	}

	private static List selectionOf(FolderNode3 treeNode) {
		List list = new ArrayList();
		if (treeNode.getFileNode() != null) {
			list.add(treeNode.getFileNode());
		}
		return list;
	}
}
