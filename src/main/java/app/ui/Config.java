/*
 * Each getter returns one binding string in the format above, so an implementation leaves a
 * command unbound by returning the empty string. Getters are named either after a command, after a
 * key combination, or as numbered unassigned slots.
 */
package app.ui;

/**
 * The keyboard shortcuts, each as "@" followed by modifiers and a key joined with "+" (e.g.
 * "@Ctrl+Shift+N", "@F5"); an empty string binds no key.
 */
public interface Config {

	String getNewShortcut();

	/**
	 * The unassigned slots carry no command in their name; their numbers run from 1 to 18 in the
	 * order they appear.
	 */
	String getUnassignedShortcut1();

	String getUnassignedShortcut2();

	String getGotoShortcut();

	String getDuplicateShortcut();

	String getEditShortcut();

	String getUnassignedShortcut3();

	String getUnassignedShortcut4();

	String getRenameShortcut();

	String getDeleteShortcut();

	String getNewFolderShortcut();

	String getUnassignedShortcut5();

	String getUnassignedShortcut6();

	String getUnassignedShortcut7();

	String getCutShortcut();

	String getCopyPathShortcut();

	String getCopyShortcut();

	String getPasteShortcut();

	String getPasteSpecialShortcut();

	String getSelectAllShortcut();

	String getF12Shortcut();

	String getUnassignedShortcut8();

	String getUnassignedShortcut9();

	String getRefreshShortcut();

	/**
	 * Named by its key combination rather than a command, like getF12Shortcut, getShortcutF8 and
	 * the other Ctrl+F getters.
	 */
	String getShortcutCtrlF10();

	String getShortcutCtrlF9();

	String getForwardShortcut();

	String getBackShortcut();

	String getParentShortcut();

	String getUnassignedShortcut10();

	String getUnassignedShortcut11();

	String getUnassignedShortcut12();

	String getUnassignedShortcut13();

	String getUnassignedShortcut14();

	String getUnassignedShortcut15();

	String getHelpShortcut();

	String getUnassignedShortcut16();

	String getUnassignedShortcut17();

	String getUnassignedShortcut18();

	String getShortcutF8();

	String getShortcutCtrlF8();

	String getShortcutCtrlF6();

	String getCloseShortcut();

	String getQuitShortcut();
}
