package app.ui;

/**
 * One piece of news: who it is from and what it says.
 */
public class FeedEntry {

	private final FolderRef from;
	private final String text;

	public FeedEntry(FolderRef from, String text) {
		this.from = from;
		this.text = text;
	}

	public FolderRef getFrom() {
		return from;
	}

	public String getText() {
		return text;
	}
}
