/*
 * An icon slot that shows whether the item has comments; activating it prompts for text and adds
 * that text as a comment.
 */
package app.ui;

/**
 * The comments mark of an item: a click asks for a comment and adds it.
 */
public class CommentsAction extends IconEntry {

	private final ActionContext window;

	public CommentsAction(ActionContext window, FileNodeBase view, int slot) {
		super(view, slot);
		this.window = window;
	}

	public Icon getIcon() {
		FileNode node = getView().getFileNode();
		return IconFactory.commentIcon(node != null && !node.getComments().isEmpty());
	}

	public void activate() {
		FileNode node = getView().getFileNode();
		// Without a window no prompt is shown and text stays null, so nothing is added.
		String text = window == null ? null : AppContext.getMainWindow().prompt(window.getShell(),
				new InputRequest(Messages.getString("CommentsAction.title"), Messages.getString("CommentsAction.prompt")));
		// Null or blank text is ignored; the comment is stored trimmed and the view refreshed so
		// the icon follows.
		if (node != null && text != null && !text.trim().isEmpty()) {
			node.addComment(text.trim());
			getView().getPresenter().refresh();
		}
	}
}
