package app.ui;

/**
 * Sends a record, with its key, to a target on behalf of a node.
 */
public interface Sender {

	void send(FolderRef target, Asn1Reader record, FolderRef node, FileRef key);
}
