/*
 * Wraps a comment entry fetched as an Item, exposing its author, date and text and deleting it
 * when permitted. The folder and author nodes are looked up through the query dispatcher on every
 * call, not cached.
 */
package app.ui;

public class Comment extends Item
{

	public Comment(Asn1Reader entry) {
		super(entry);
	}

	public CommentData getCommentEntry() {
		return (CommentData) super.getItem();
	}

	@Override
	public ChildrenRoot getItem() {
		return getCommentEntry();
	}

	public String getAuthorName() {
		return getCommentEntry().getAuthorName();
	}

	public long getDate() {
		return getCommentEntry().getTimeStamp();
	}

	public String getContent() {
		return getCommentEntry().getContent();
	}

	public DefaultFolder getAuthor() throws StorageException2 {
		FolderRef author = getCommentEntry().getAuthorKey();
		// An invalid author key is logged with the entry details and raised as StorageException2
		// rather than looked up.
		if (!author.isValid()) {
			log.error("Invalid author key: " + author + " on " + getEntryObject() + ", " + getCommentEntry().getDetails());
			throw new StorageException2("Invalid author key");
		}
		return (DefaultFolder) getServices().fetchByTokenPair(author, author);
	}

	@Override
	public FileNode getFolder() {
		CommentData comment = getCommentEntry();
		return (FileNode) getServices().fetchByTokenPair(comment.getParentKey(), comment.getRef());
	}

	public boolean canDelete() {
		// Deletion is allowed with the folder's DELETE_ANY_COMMENTS permission, or when the
		// comment's author key equals the session's parent key.
		if (getFolder().hasPermission(Permission.DELETE_ANY_COMMENTS) || getCommentEntry().getAuthorKey().equals(QueryDispatcher.getSession().getParentKey())) {
			return true;
		}
		return false;
	}

	public void delete() {
		try {
			// Without permission this returns silently. Storage failures are rethrown as
			// unchecked exceptions so the caller sees that the delete did not happen.
			if (!canDelete()) {
				return;
			}
			CommentDelete task = new CommentDelete(getFolder().getFolderRef(), getCommentEntry());
			task.execute();
			if (task.getFailure() != null) {
				throw Errors.wrap(task.getFailure());
			}
		} catch (StorageException2 ex) {
			throw new RuntimeException("Comment delete failed", ex);
		}
	}
}
