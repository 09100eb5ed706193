package app.ui;

/**
 * How the view of an item is drawn: it is drawn again on refresh and may carry a message.
 */
public class NodePresenter {

	private final FileNodeBase view;
	private volatile String message;

	NodePresenter(FileNodeBase view) {
		this.view = view;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
		refresh();
	}

	/** The context of the view hears that it changed. */
	public void refresh() {
		NodeContext context = view.getContext();
		if (context != null) {
			context.onEvent(view, ChangeType.GENERAL);
		}
	}
}
