package app.ui;

/**
 * Where the metadata of an item is read from: its current record.
 */
public class MetaHolder {

	private final FileNode item;

	public MetaHolder(FileNode item) {
		this.item = item;
	}

	/** The metadata, or null when the record has none. */
	public MetaData getData() {
		java.util.Map fields = item.getRecord().encodedFields();
		return fields.isEmpty() ? null : new MetaData(fields);
	}
}
