package app.ui;

/**
 * A link the user gave out, and what it leads to.
 */
public class ShareLink {

	private final String url;
	private final LinkEndpoint endpoint;

	public ShareLink(String url, LinkEndpoint endpoint) {
		this.url = url;
		this.endpoint = endpoint;
	}

	public String getUrl() {
		return url;
	}

	public LinkEndpoint getEndpoint() {
		return endpoint;
	}
}
