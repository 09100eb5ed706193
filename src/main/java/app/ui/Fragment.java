package app.ui;

/**
 * A part of a range: its offset and length.
 */
public class Fragment {
	private final long offset;
	private final int length;

	public Fragment(long offset, int length) {
		this.offset = offset;
		this.length = length;
	}

	@Override
	public String toString() {
		return offset + "+" + length;
	}
}
