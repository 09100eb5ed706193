package app.ui;

/**
 * The record of a comment on an item: author, time and text.
 */
public class CommentData extends ChildrenRoot {

	public CommentData() {
	}

	/** A new comment on the item. */
	public CommentData(LoadRequest item, String text) {
		super(item, item.getEntryObject(), (byte) 23);
		set("text", text);
	}

	public String getContent() {
		return get("text");
	}

	public long getTimeStamp() {
		return getCreatedTime();
	}

	public FolderRef getAuthorKey() {
		String author = get("author");
		return author == null ? FolderRef.ROOT : new FolderRef((byte) 11, Long.parseLong(author));
	}

	public String getAuthorName() {
		FolderRef author = getAuthorKey();
		if (!author.isValid()) {
			return "";
		}
		return ((DefaultFolder) QueryDispatcher.getInstance().fetchByTokenPair(author, author)).getNameString();
	}

	/** The commented item. */
	@Override
	public FolderRef getRef() {
		return getParentFolderKey();
	}

	public String getDetails() {
		return "comment " + getKey() + " on " + getParentFolderKey() + " by " + getAuthorKey();
	}

	@Override
	public short getType() {
		return 30;
	}
}
