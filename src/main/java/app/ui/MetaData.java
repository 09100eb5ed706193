package app.ui;

import java.util.Map;
import java.util.TreeMap;

/**
 * The fields of an item's record other than those every record has.
 */
public class MetaData {

	private final Map fields;

	public MetaData(Map fields) {
		this.fields = new TreeMap(fields);
	}

	public Map getFields() {
		return fields;
	}

	@Override
	public String toString() {
		return fields.toString();
	}
}
