package app.ui;

/**
 * Keys of the FAQ pages; Messages.withScope(StringScope.EXTERNAL, key) gives the address.
 */
public class FaqLinks {

	private FaqLinks() {
	}

	public static String getUrl() {
		return "faq";
	}
}
