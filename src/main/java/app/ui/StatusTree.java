package app.ui;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A tree of the paths of one folder marked modified. A path is in the tree when it was marked, lies
 * below a marked path, or has marked paths below it; only the leaves are marked paths.
 */
public class StatusTree {

	protected final PathNode root;

	public StatusTree(String rootName) {
		this(new PathNode(toBytes(rootName)));
	}

	protected StatusTree(PathNode root) {
		this.root = root;
	}

	public static byte[] toBytes(String name) {
		return name.getBytes(StandardCharsets.UTF_8);
	}

	public static String bytesToString(byte[] data) {
		return new String(data, StandardCharsets.UTF_8);
	}

	/** The first element of the path and the rest, or null as the rest when there is none. */
	protected static String[] splitPath(String path) {
		int slash = path.indexOf('/');
		if (slash < 0) {
			return new String[] { path, null };
		}
		return new String[] { path.substring(0, slash), path.substring(slash + 1) };
	}

	/** The node of the path, or null. */
	protected PathNode findNode(String path) {
		PathNode node = root;
		String rest = path;
		while (rest != null && node != null) {
			String[] s = splitPath(rest);
			node = node.findChild(toBytes(s[0]));
			rest = s[1];
		}
		return node;
	}

	public void markDirty(String path) {
		PathNode node = root;
		String rest = path;
		while (rest != null) {
			String[] s = splitPath(rest);
			node = node.getOrAddChild(toBytes(s[0]));
			rest = s[1];
		}
	}

	public boolean containsPath(String path) {
		PathNode node = root;
		String rest = path;
		while (rest != null && !rest.isEmpty()) {
			if (node != root && node.isLeaf()) {
				// a marked folder covers everything below it
				return true;
			}
			String[] s = splitPath(rest);
			node = node.findChild(toBytes(s[0]));
			if (node == null) {
				return false;
			}
			rest = s[1];
		}
		return node != root || !root.isLeaf();
	}

	/**
	 * Removes the path and what lies below it; with full only a path without marked paths below it
	 * goes. Folders left without children on the way are removed too.
	 */
	public void clearPath(String path, boolean full) {
		removePath(root, path, full);
	}

	private boolean removePath(PathNode current, String path, boolean full) {
		String[] s = splitPath(path);
		PathNode node = current.findChild(toBytes(s[0]));
		if (node == null) {
			return false;
		}
		if (s[1] != null) {
			if (removePath(node, s[1], full) && node.isLeaf()) {
				current.removeChild(node);
			}
			return true;
		}
		if (!full || node.isLeaf()) {
			current.removeChild(node);
		}
		return true;
	}

	public boolean isEmpty() {
		return root.isLeaf();
	}

	/** The number of entries right below the path that hold marked paths. */
	public int getDirtyCount(String path) {
		PathNode node = path.isEmpty() ? root : findNode(path);
		return node == null ? 0 : node.childCount();
	}

	/** The marked paths below the path, relative to it. */
	public List getChildren(String path) {
		List result = new ArrayList();
		PathNode node = path.isEmpty() ? root : findNode(path);
		if (node != null) {
			collect(node, "", result);
		}
		return result;
	}

	private void collect(PathNode node, String prefix, List result) {
		for (Iterator i = node.getChildren().iterator(); i.hasNext();) {
			PathNode child = (PathNode) i.next();
			String name = prefix + bytesToString(child.getData());
			if (child.isLeaf()) {
				result.add(name);
			} else {
				collect(child, name + "/", result);
			}
		}
	}

	public int countDirtyChildren(String path) {
		return getChildren(path).size();
	}

	@Override
	public String toString() {
		return root.toString();
	}
}
