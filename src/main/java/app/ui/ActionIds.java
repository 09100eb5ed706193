/*
 * Holds the string keys that ActionRegistry files each action under and that menus and toolbars
 * pass to lookup. Changing an id also changes its menu text key.
 */
package app.ui;

/**
 * The ids of the actions; an action's menu text is the message "Action.ID".
 */
public class ActionIds {

	public static final String OPEN = "open";
	public static final String PROPERTIES = "properties";
	public static final String DELETE = "delete";
	public static final String BACK = "back";
	public static final String FORWARD = "forward";
	public static final String PASTE = "paste";
	public static final String PASTE_TO_FOLDER = "pasteToFolder";
	public static final String BACKUP_SHORTCUT = "backupShortcut";
	public static final String CONNECT = "connect";
	public static final String FORGET = "forget";
	public static final String OPEN_WEB = "openWeb";
	public static final String EXPORT = "export";
}
