package app.ui;

/**
 * The view of one item in a file view or a transfer window: the node it shows, its icon and its
 * small action icons, whether it is selected. It follows the node's changes while attached.
 */
public abstract class FileNodeBase implements NodeListener {

	private final NodeContext context;
	private final BrowseNode node;
	private final ViewParams params;
	private final NodePresenter presenter = new NodePresenter(this);
	public LoadState loadState = LoadState.LOADING;
	private boolean selected;
	private boolean visible = true;
	private Icon icon;
	private IconEntry[] actions;

	protected FileNodeBase(NodeContext context, BrowseNode node, ViewParams params) {
		this.context = context;
		this.node = node;
		this.params = params;
	}

	public NodeContext getContext() {
		return context;
	}

	public BrowseNode getNode() {
		return node;
	}

	public ViewParams getParams() {
		return params;
	}

	public NodePresenter getPresenter() {
		return presenter;
	}

	/** The storage item shown, or null for a node of a device. */
	public FileNode getFileNode() {
		return node instanceof AbstractNode ? ((AbstractNode) node).getFileNode() : null;
	}

	public ItemReference getReference() {
		return new FileItem(getFileNode());
	}

	public LoadState getLoadState() {
		return loadState;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** Drops what was worked out about the node, so it is read again. */
	public void resetState() {
		icon = null;
		actions = null;
		loadState = LoadState.LOADING;
	}

	protected abstract Icon createIcon() throws StorageException2;

	protected abstract IconEntry[] createActions();

	public Icon getIcon() {
		if (icon == null) {
			try {
				icon = createIcon();
				loadState = LoadState.OK;
			} catch (StorageException2 e) {
				loadState = LoadState.ERROR;
				return IconFactory.iconForNode(node, !params.isIcon());
			}
		}
		return icon;
	}

	public IconEntry[] getActions() {
		if (actions == null) {
			actions = createActions();
		}
		return actions;
	}

	/** The action icon at a slot: opens the item. */
	protected IconEntry createEntry(int slot) {
		return new OpenIcon(this, slot);
	}

	/** What the user may do with the item. */
	public ItemAccess getAccess() {
		return new ItemAccess(getFileNode());
	}

	/** Starts following the node. */
	public void attach() {
		node.addListener(this);
	}

	/** Stops following the node. */
	public void release() {
		node.removeListener(this);
	}

	/** Stores what was written to the file's cache as its new version. */
	public void commit(CachedFile cache, Object writeToken, boolean reuseId) throws StorageException {
		FileEntry file = (FileEntry) getFileNode();
		try {
			if (!cache.replaceContent(writeToken != null ? writeToken : cache.getWriteToken(), file.getStamp(), reuseId)) {
				throw new StorageException(Messages.getString("FileNodeBase.commitFailed", file.getNameString()));
			}
		} catch (ContextException e) {
			throw new StorageException(e.getMessage(), e);
		}
	}
}
