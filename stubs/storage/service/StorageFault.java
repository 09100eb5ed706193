// Error answer of the storage service stand-in.
package storage.service;

public class StorageFault extends Exception {

	public enum Kind { NOT_FOUND, DENIED, CONFLICT, REFUSED, EXISTS, INVALID, QUOTA }

	private final Kind kind;

	public StorageFault(Kind kind, String message) {
		super(message);
		this.kind = kind;
	}

	public Kind getKind() {
		return kind;
	}
}
