package app.ui;

/**
 * One notification: who sent it, the item it is about, and what kind it is.
 */
public class Extension {

	private final FolderRef sender;
	private final FolderRef subject;
	private final ExtensionDescriptor descriptor;
	private final boolean consumed;

	public Extension(FolderRef sender, FolderRef subject, ExtensionDescriptor descriptor, boolean consumed) {
		this.sender = sender;
		this.subject = subject;
		this.descriptor = descriptor;
		this.consumed = consumed;
	}

	public FolderRef getSender() {
		return sender;
	}

	public FolderRef getSubject() {
		return subject;
	}

	public ExtensionDescriptor getDescriptor() {
		return descriptor;
	}

	/** Whether the user saw it already. */
	public boolean isConsumed() {
		return consumed;
	}
}
