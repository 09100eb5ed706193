/*
 * A sync job that unlinks a comment from its item and removes the comment's record, with the item
 * and the comment as its two targets.
 */
package app.ui;

/**
 * Deletes a comment from the item it is on.
 */
public class CommentDelete extends SyncJob {

	public CommentDelete(FolderRef item, CommentData comment) {
		super(comment.getOwnerId(), new FolderRef[] { item, comment.getKey() });
	}

	public CommentDelete() {
	}

	@Override
	protected void run(Transaction t) {
		// Targets come in the order the constructor passes the keys: the item first, the comment
		// second.
		LoadRequest item = (LoadRequest) t.getTargets()[0];
		ChildrenRoot comment = t.getTargets()[1];
		item.getChildStore().remove(comment.getKey());
		t.remove(comment.getKey());
	}

	@Override
	public short getType() {
		return 273;
	}
}
