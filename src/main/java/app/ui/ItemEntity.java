package app.ui;

/**
 * Something the storage service keeps under a key.
 */
public interface ItemEntity {

	FolderRef getKey();

	Asn1Reader getEntryObject();
}
