package app.ui;

/**
 * Two values taken together: what the pointer is over and which part of it, or a key made of two
 * parts. Equal when both parts are equal.
 */
public class HoverInfo {

	private final Object first;
	private final Object second;

	public HoverInfo(Object first, Object second) {
		this.first = first;
		this.second = second;
	}

	public Object getFirst() {
		return first;
	}

	public Object getSecond() {
		return second;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof HoverInfo)) {
			return false;
		}
		HoverInfo other = (HoverInfo) o;
		return (first == null ? other.first == null : first.equals(other.first))
				&& (second == null ? other.second == null : second.equals(other.second));
	}

	@Override
	public int hashCode() {
		return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
	}

	@Override
	public String toString() {
		return String.valueOf(first);
	}
}
