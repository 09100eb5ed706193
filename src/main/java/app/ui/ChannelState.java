package app.ui;

/**
 * What a preview is made for: the view options, the buffer it fills and the modified time of the
 * content it shows.
 */
public class ChannelState {
	private final ViewOptions options;
	private final Object buffer;
	private final long modified;

	public ChannelState(ViewOptions options, Object buffer, long modified) {
		this.options = options;
		this.buffer = buffer;
		this.modified = modified;
	}

	public ViewOptions getOptions() {
		return options;
	}

	public Object getBuffer() {
		return buffer;
	}

	public long getModifiedTime() {
		return modified;
	}
}
