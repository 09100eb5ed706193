package app.ui;

/**
 * A request of another user still waiting for an answer.
 */
public class RelationRequest extends Contact {

	public RelationRequest(FolderRef user, FolderRef target, String message) {
		super(user, target, message);
	}
}
