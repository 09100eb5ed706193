/*
 * Gives each node kind an icon path: each constant is an index into iconNames, so the two must
 * keep the same order.
 */
package app.ui;

/**
 * The icons of the known node kinds, by their index.
 */
public class IconResources {

	public static final int SHARED = 0, ENTRUSTED_WRITE = 1, CALENDAR = 2, CALENDAR_ENTRY = 3, TODO_ENTRY = 4, TODO_LIST = 5,
			TASK_LIST = 6, READER_FOLDER = 7, PEER_ENDPOINT = 8, NODE_LIST = 9, DELETED = 10, TABLE = 11, RESOURCE = 12;

	/**
	 * Thirteen entries, one for each index from 0 to 12; a new constant needs its path at its own
	 * index.
	 */
	public static final String[] iconNames = { "folder/FF_small.png", "folder/SWO.png", "misc/calendar.png",
			"misc/calendar_entry.png", "misc/todo_entry.png", "misc/todo_list.png", "misc/task_list.png",
			"cloudbox/CloudboxIcon_16.png", "perspective/devices.png", "misc/node_list.png", "misc/deleted.png",
			"misc/table.png", "misc/resource.png" };
}
