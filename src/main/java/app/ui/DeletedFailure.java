/*
 * A failure that reports the deleted change type, telling listeners the item was deleted.
 */
package app.ui;

/**
 * The item was deleted.
 */
public class DeletedFailure extends Failure {
	public DeletedFailure(String message) {
		super(message);
	}

	@Override
	public ChangeType getChangeType() {
		return ChangeType.DELETED;
	}
}
