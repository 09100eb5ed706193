package app.ui;

/**
 * The options of the file views of a window.
 */
public class ViewOptions {

	private final ViewOption showHidden = new ViewOption("view.showHidden");

	/** Whether hidden items are listed. */
	public ViewOption getShowHidden() {
		return showHidden;
	}

	private final int flags;
	private final Object mode;

	public ViewOptions() {
		this(0, null);
	}

	/** Options of one view of a file: its flags and its mode. */
	public ViewOptions(int flags, Object mode) {
		this.flags = flags;
		this.mode = mode;
	}

	public int getFlags() {
		return flags;
	}

	public Object getMode() {
		return mode;
	}

	/** The buffer a preview for these options is made in: the options themselves. */
	public Object getBuffer() {
		return this;
	}
}
