package app.ui;

/**
 * A command about one item: the item's key, and the details the item's record is handed to.
 */
public interface Command2 {

	Asn1Reader getRecordKey();

	/** Takes the item's record once it is loaded; null when the command needs none. */
	LoadTarget getDetails();
}
