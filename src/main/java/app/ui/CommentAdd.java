/*
 * A sync job that, run in a transaction, adds a new comment record and links it as a child of the
 * commented item.
 */
package app.ui;

/**
 * Adds a comment to an item.
 */
public class CommentAdd extends SyncJob {

	private String text;

	public CommentAdd(FileNode item, String text) {
		super(item.getParentKey(), item.getKey());
		this.text = text;
	}

	public CommentAdd() {
	}

	@Override
	protected void run(Transaction t) {
		// The item is the transaction's first target and must be a LoadRequest.
		LoadRequest item = (LoadRequest) t.getTargets()[0];
		CommentData comment = new CommentData(item, text);
		t.add(comment);
		item.addChild(comment.getEntryObject());
	}

	@Override
	public short getType() {
		return 272;
	}
}
