package app.ui;

/**
 * Asks for a range of a given size, one page of it, under a signature marker.
 */
public class RangeMessage {
	private final long size;
	private final int page;
	private final SignatureMarker marker;

	public RangeMessage(long size, int page, SignatureMarker marker) {
		this.size = size;
		this.page = page;
		this.marker = marker;
	}

	@Override
	public String toString() {
		return "RangeMessage(" + size + ", " + page + ", " + marker + ")";
	}
}
