package app.ui;

/**
 * Where an upload goes: the folder and the name of the new file.
 */
public class TransferEntry {

	private final Asn1Reader folder;
	private final String name;

	public TransferEntry(Asn1Reader folder, String name) {
		this.folder = folder;
		this.name = name;
	}

	public Asn1Reader getFolder() {
		return folder;
	}

	public String getName() {
		return name;
	}
}
