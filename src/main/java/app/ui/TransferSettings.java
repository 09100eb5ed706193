package app.ui;

/**
 * How a transfer files its content and where its pieces go in the upload order.
 */
public interface TransferSettings {
	ContentOptions getOptions();

	/**
	 * Queue position of the first piece; the later ones follow it.
	 */
	long getPriority();
}
