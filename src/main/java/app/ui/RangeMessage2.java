package app.ui;

/**
 * Asks for fragments of a range in a folder under a tag and signature marker.
 */
public class RangeMessage2 {
	private final long size;
	private final Fragment fragment;
	private final int folder;
	private final int tag;
	private final SignatureMarker marker;

	public RangeMessage2(long size, Fragment fragment, int folder, int tag, SignatureMarker marker) {
		this.size = size;
		this.fragment = fragment;
		this.folder = folder;
		this.tag = tag;
		this.marker = marker;
	}

	@Override
	public String toString() {
		return "RangeMessage2(" + size + ", " + fragment + ", " + folder + ", " + tag + ", " + marker + ")";
	}
}
