package app.ui;

/**
 * Runs the dispatch for a handler's node on a task: the task's item is forwarded from the node to
 * the target and key of the context (a target folder and the key sent with it), then the handler
 * is told the dispatch finished.
 */
class DispatchTask {

	private final EventHandler handler;
	private final HoverInfo context;
	private final AccessorRef node;

	DispatchTask(EventHandler handler, HoverInfo context, AccessorRef node) {
		this.handler = handler;
		this.context = context;
		this.node = node;
	}

	void runOn(Task task) {
		handler.forward(node.getId(), new Asn1Reader(node.getId(), task.getSource()), task.getSource(),
				(FolderRef) context.getFirst(), (FileRef) context.getSecond());
		handler.onFinished(new CompletionEvent(node));
	}
}
