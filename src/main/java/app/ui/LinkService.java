package app.ui;

/**
 * The share links of the user.
 */
public class LinkService {

	private final LinkEventSource events = new LinkEventSource();

	public LinkEventSource getLinkEvents() {
		return events;
	}
}
