package app.ui;

/**
 * Keeps the response a packet arrived with, so it can be answered.
 */
public class ContextHolder {
	private final Response response;

	public ContextHolder(Response response) {
		this.response = response;
	}
}
