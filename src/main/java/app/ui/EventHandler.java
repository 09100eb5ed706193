package app.ui;

/**
 * Handles the dispatch of a node: each forwarded entry, then the end of the dispatch.
 */
public abstract class EventHandler {

	/** An entry of the dispatch: the record, with its key, from the node towards the target. */
	public abstract void forward(FolderRef node, Asn1Reader record, FolderRef source, FolderRef target, FileRef key);

	/** The dispatch ended. */
	public abstract void onFinished(CompletionEvent event);
}
