package app.ui;

/**
 * A small clickable icon in the view of an item, at a fixed slot.
 */
public abstract class IconEntry {

	private final FileNodeBase view;
	private final int slot;

	protected IconEntry(FileNodeBase view, int slot) {
		this.view = view;
		this.slot = slot;
	}

	public FileNodeBase getView() {
		return view;
	}

	public int getSlot() {
		return slot;
	}

	public abstract Icon getIcon();

	/** The icon was clicked. */
	public abstract void activate();
}
