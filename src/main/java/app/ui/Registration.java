package app.ui;

/**
 * The registration number a server assigned.
 */
public class Registration {
	private final long number;

	public Registration(long number) {
		this.number = number;
	}

	@Override
	public String toString() {
		return "registration " + number;
	}
}
