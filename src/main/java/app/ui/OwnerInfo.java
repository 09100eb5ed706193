package app.ui;

/**
 * The name a user is known by.
 */
public class OwnerInfo {

	private final String name;

	public OwnerInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Letters, digits, '.', '-' and '_', starting with a letter or digit, at most 64 long. */
	public static boolean isValidName(String name) {
		return name != null && name.matches("[\\p{L}\\p{N}][\\p{L}\\p{N}._-]{0,63}");
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof OwnerInfo && ((OwnerInfo) o).name.equalsIgnoreCase(name);
	}

	@Override
	public int hashCode() {
		return name.toLowerCase(java.util.Locale.ROOT).hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
