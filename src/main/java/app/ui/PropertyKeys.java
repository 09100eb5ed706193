package app.ui;

/**
 * The rows of the general properties of an item, in the order they are shown.
 */
public class PropertyKeys {

	public static final String NAME = "name";
	public static final String TYPE = "type";
	public static final String LINK = "link";
	public static final String SIZE = "size";
	public static final String SIZE_ON_DISK = "sizeOnDisk";
	public static final String NUM_CHILDREN = "numChildren";
	public static final String STATUS = "status";
	public static final String CREATED = "created";
	public static final String MODIFIED = "modified";
	public static final String OWNER = "owner";
	public static final String VISIBILITY = "visibility";

	/** The rows shown as text; the link comes after them. */
	public static final String[] ORDER = { NAME, TYPE, SIZE, SIZE_ON_DISK, STATUS, CREATED, MODIFIED, OWNER, VISIBILITY, NUM_CHILDREN };
}
