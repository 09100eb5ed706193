package app.ui;

/**
 * The key of a stored item, as the usage check finds it: its owner and itself.
 */
public class Ref extends Asn1Reader {

	public Ref(FolderRef owner, FolderRef key) {
		super(owner, key);
	}

	/** The key the lost items of one place are grouped under. */
	public FolderRef getKeyAlt() {
		return getKey();
	}
}
