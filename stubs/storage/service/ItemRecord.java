// One item as the storage service stand-in keeps it: a typed record with a parent, an owner, a version and named fields.
package storage.service;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class ItemRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	public long id;
	public byte type;
	public long parent;
	/** The user or group the item belongs to. */
	public long owner;
	public String name;
	public int version;
	public long created;
	public long modified;
	public long size;
	public final Map<String, String> fields = new LinkedHashMap<>();

	public ItemRecord() {
	}

	public ItemRecord(byte type, long parent, String name) {
		this.type = type;
		this.parent = parent;
		this.name = name;
	}

	public String get(String field) {
		return fields.get(field);
	}

	public ItemRecord set(String field, String value) {
		if (value == null) {
			fields.remove(field);
		} else {
			fields.put(field, value);
		}
		return this;
	}

	public ItemRecord copy() {
		ItemRecord c = new ItemRecord(type, parent, name);
		c.id = id;
		c.owner = owner;
		c.version = version;
		c.created = created;
		c.modified = modified;
		c.size = size;
		c.fields.putAll(fields);
		return c;
	}

	@Override
	public String toString() {
		return "item " + id + " (type " + type + ", " + name + ", v" + version + ")";
	}
}
