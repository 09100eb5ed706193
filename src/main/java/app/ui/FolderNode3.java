package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.eclipse.swt.widgets.TreeItem;

/**
 * A node of the navigation tree: a folder (or user, group, device) shown by one tree item. Its
 * children are loaded when it is expanded; it follows the changes of its folder and rebuilds
 * itself on the UI thread.
 */
public class FolderNode3 implements NodeListener {

	private final AppContext2 context;
	private final FolderNode3 parent;
	private final TreeItem treeItem;
	private final NavSection section;
	private BrowseNode folder;
	private IconProvider icon;
	private boolean loaded;
	private final List children = new ArrayList();

	/** The node of a section, at the top of the tree. */
	protected FolderNode3(AppContext2 context, BrowseNode folder, TreeItem treeItem, NavSection section) {
		this.context = context;
		this.parent = null;
		this.treeItem = treeItem;
		this.section = section;
		treeItem.setData(this);
		treeItem.addDisposeListener(new FolderNodeDisposeListener(this));
		setFolder(folder);
	}

	/** The node of a folder under another node. */
	FolderNode3(FolderNode3 parent, BrowseNode folder) {
		this.context = parent.context;
		this.parent = parent;
		this.treeItem = new TreeItem(parent.treeItem, 0);
		this.section = parent.section;
		treeItem.setData(this);
		treeItem.addDisposeListener(new FolderNodeDisposeListener(this));
		setFolder(folder);
		rebuild();
	}

	/** Shows another folder; the node follows its changes from now on. */
	protected void setFolder(BrowseNode folder) {
		if (this.folder != null) {
			this.folder.removeListener(this);
		}
		this.folder = folder;
		if (folder != null) {
			folder.addListener(this);
		}
	}

	public BrowseNode getFolderNode() {
		return folder;
	}

	/** The storage item of the node, or null for a device or a section without one. */
	public FileNode getFileNode() {
		return folder instanceof AbstractNode ? ((AbstractNode) folder).getFileNode() : null;
	}

	/** The folder to show for the node. */
	public FileNode getFolder() throws StorageException2 {
		FileNode node = getFileNode();
		if (node == null) {
			throw new StorageException2("no folder for " + getName());
		}
		return node;
	}

	/** The device the node shows, if it shows one. */
	public BrowseNode getDeviceInfo() {
		return folder;
	}

	public TreeItem getTreeItem() {
		return treeItem;
	}

	public NavSection getSection() {
		return section;
	}

	public NavSection getDescription() {
		return section;
	}

	public AppContext2 getContext() {
		return context;
	}

	public ActionContext getWindowController() {
		return context.getController();
	}

	/** The node of the section this node is in. */
	public FolderNode3 getRootFolder() {
		return parent == null ? this : parent.getRootFolder();
	}

	public boolean isRoot() {
		return parent == null;
	}

	public boolean isDisposed() {
		return treeItem.isDisposed();
	}

	/** What identifies the node: its folder's key, or its section. */
	public Object getId() {
		Object key = folder == null ? null : folder.getKey();
		return key != null ? key : section;
	}

	public String getIdentifier() {
		return getName();
	}

	public String getName() {
		String name = folder == null ? null : folder.getDisplayName(false);
		return name == null ? "" : name;
	}

	public String getDisplayName(boolean hidden) {
		return folder == null ? getName() : folder.getDisplayName(hidden);
	}

	protected Icon getSectionIcon() {
		return IconFactory.iconForNode(folder, false);
	}

	/** The objects to show under the node: items of the storage tree or browse nodes. */
	protected List loadChildren() {
		List result = new ArrayList();
		if (folder instanceof ContainerNode) {
			BrowseNode[] nodes = ((ContainerNode) folder).listChildren(true);
			if (nodes != null) {
				for (BrowseNode node : nodes) {
					result.add(node);
				}
			}
		}
		return result;
	}

	/** Nodes shown after the loaded children. */
	protected List getExtraChildren() {
		return new ArrayList();
	}

	/** Only what can hold other items is shown in the tree. */
	private static BrowseNode toFolder(Object child) {
		if (child instanceof ItemReference) {
			child = ((ItemReference) child).getNode();
		}
		if (child instanceof FileNode) {
			FileNode node = (FileNode) child;
			return node.isFolder() ? AbstractNode.forNode(node) : null;
		}
		if (child instanceof BrowseNode) {
			return ((BrowseNode) child).asContainer() != null || child instanceof NasDevice ? (BrowseNode) child : null;
		}
		return null;
	}

	/** Loads the children once, now. */
	public void ensureLoaded() {
		if (!loaded && !isDisposed()) {
			loaded = true;
			rebuildChildren();
		}
	}

	public void expand() {
		ensureLoaded();
		treeItem.setExpanded(true);
	}

	/** Shows the node's name and icon again, and its children if they were loaded. */
	public void rebuild() {
		if (isDisposed()) {
			return;
		}
		treeItem.setText(getName());
		icon = IconProvider.obtain(icon, getSectionIcon());
		treeItem.setImage(icon == null ? null : icon.getImage());
		if (loaded) {
			rebuildChildren();
		} else if (treeItem.getItemCount() == 0 && mayHaveChildren()) {
			// A placeholder child gives the item its expand arrow until the children load.
			new TreeItem(treeItem, 0);
		}
	}

	private boolean mayHaveChildren() {
		return !(folder instanceof NasDevice);
	}

	private void rebuildChildren() {
		List wanted = new ArrayList();
		List objects = new ArrayList();
		try {
			objects.addAll(loadChildren());
			objects.addAll(getExtraChildren());
		} catch (RuntimeException e) {
			// The node stays as it is when its folder cannot be listed now.
			return;
		}
		for (Object o : objects) {
			BrowseNode node = toFolder(o);
			if (node != null && !wanted.contains(node)) {
				wanted.add(node);
			}
		}
		for (TreeItem item : treeItem.getItems()) {
			if (!(item.getData() instanceof FolderNode3) || !wanted.contains(((FolderNode3) item.getData()).folder)) {
				item.dispose();
			}
		}
		children.clear();
		for (Object o : wanted) {
			FolderNode3 child = findChild((BrowseNode) o);
			children.add(child != null ? child : new FolderNode3(this, (BrowseNode) o));
		}
	}

	private FolderNode3 findChild(BrowseNode node) {
		for (TreeItem item : treeItem.getItems()) {
			if (item.getData() instanceof FolderNode3 && node.equals(((FolderNode3) item.getData()).folder)) {
				return (FolderNode3) item.getData();
			}
		}
		return null;
	}

	public List getChildren() {
		ensureLoaded();
		return children;
	}

	/**
	 * Follows the path down from this node: the top of the stack names the child to go to next.
	 * Each name found is popped; the node reached is returned.
	 */
	public FolderNode3 resolvePath(Stack path) {
		FolderNode3 node = this;
		while (!path.isEmpty()) {
			FolderNode3 next = null;
			for (Object o : node.getChildren()) {
				if (((FolderNode3) o).getName().equals(path.peek())) {
					next = (FolderNode3) o;
					break;
				}
			}
			if (next == null) {
				break;
			}
			path.pop();
			node.treeItem.setExpanded(true);
			node = next;
		}
		return node;
	}

	/** Loads the folder again; the node is rebuilt when it changes. */
	public void refresh() {
		if (folder != null) {
			folder.refresh();
		}
		AppContext.runAsync(treeItem, new FolderNodeRebuildTask(this));
	}

	public void onNodeChanged(BrowseNode node, ChangeType type, Object data) {
		// A deleted folder has no name to show: its node goes when the parent node rebuilds.
		if (type != ChangeType.DELETED) {
			AppContext.runAsync(treeItem, new FolderNodeRebuildTask(this));
		}
	}

	void dispose() {
		if (folder != null) {
			folder.removeListener(this);
		}
		if (icon != null) {
			icon.dispose();
			icon = null;
		}
	}

	@Override
	public String toString() {
		return getName();
	}
}
