/*
 * Fixed key bindings for UI actions. Each binding is written as "@" followed by optional modifiers
 * joined with "+" and a key name. Every getter returns a constant, so instances hold no state and
 * the same values come back on every call.
 */
package app.ui;

public class ShortcutKeys implements Config {

	@Override
	public java.lang.String getNewShortcut() {
		// Ctrl+N creates a new item; the new-folder binding adds Shift to the same key.
		return "@Ctrl+N";
	}

	@Override
	public java.lang.String getUnassignedShortcut1() {
		// An empty string means no key is bound to this slot; all unassigned getters return it.
		return "";
	}

	@Override
	public java.lang.String getUnassignedShortcut2() {
		return "";
	}

	@Override
	public java.lang.String getGotoShortcut() {
		return "@Ctrl+L";
	}

	@Override
	public java.lang.String getDuplicateShortcut() {
		return "@Ctrl+D";
	}

	@Override
	public java.lang.String getEditShortcut() {
		return "@Ctrl+E";
	}

	@Override
	public String getUnassignedShortcut3() {
		return "";
	}

	@Override
	public String getUnassignedShortcut4() {
		return "";
	}

	@Override
	public java.lang.String getRenameShortcut() {
		return "@F2";
	}

	@Override
	public java.lang.String getDeleteShortcut() {
		return "@Delete";
	}

	@Override
	public java.lang.String getNewFolderShortcut() {
		return "@Ctrl+Shift+N";
	}

	@Override
	public java.lang.String getUnassignedShortcut5() {
		return "";
	}

	@Override
	public java.lang.String getUnassignedShortcut6() {
		return "";
	}

	@Override
	public java.lang.String getUnassignedShortcut7() {
		return "";
	}

	@Override
	public java.lang.String getCutShortcut() {
		return "@Ctrl+X";
	}

	@Override
	public java.lang.String getCopyPathShortcut() {
		// Copy path, paste special and new folder are the shifted forms of their plain Ctrl
		// bindings.
		return "@Ctrl+Shift+C";
	}

	@Override
	public java.lang.String getCopyShortcut() {
		return "@Ctrl+C";
	}

	@Override
	public java.lang.String getPasteShortcut() {
		return "@Ctrl+V";
	}

	@Override
	public java.lang.String getPasteSpecialShortcut() {
		return "@Ctrl+Shift+V";
	}

	@Override
	public java.lang.String getSelectAllShortcut() {
		return "@Ctrl+A";
	}

	@Override
	public java.lang.String getF12Shortcut() {
		// Getters named after a key rather than an action just return that key.
		return "@F12";
	}

	@Override
	public String getUnassignedShortcut8() {
		return "";
	}

	@Override
	public String getUnassignedShortcut9() {
		return "";
	}

	@Override
	public java.lang.String getRefreshShortcut() {
		return "@F5";
	}

	@Override
	public java.lang.String getShortcutCtrlF10() {
		return "@Ctrl+F10";
	}

	@Override
	public java.lang.String getShortcutCtrlF9() {
		return "@Ctrl+F9";
	}

	@Override
	public java.lang.String getForwardShortcut() {
		// Arrow keys use the ARROW_ prefix of SWT's key constant names, combined with Alt for
		// history and parent navigation.
		return "@Alt+ARROW_RIGHT";
	}

	@Override
	public java.lang.String getBackShortcut() {
		return "@Alt+ARROW_LEFT";
	}

	@Override
	public java.lang.String getParentShortcut() {
		return "@Alt+ARROW_UP";
	}

	@Override
	public String getUnassignedShortcut10() {
		return "";
	}

	@Override
	public String getUnassignedShortcut11() {
		return "";
	}

	@Override
	public String getUnassignedShortcut12() {
		return "";
	}

	@Override
	public String getUnassignedShortcut13() {
		return "";
	}

	@Override
	public String getUnassignedShortcut14() {
		return "";
	}

	@Override
	public String getUnassignedShortcut15() {
		return "";
	}

	@Override
	public java.lang.String getHelpShortcut() {
		return "@F1";
	}

	@Override
	public String getUnassignedShortcut16() {
		return "";
	}

	@Override
	public String getUnassignedShortcut17() {
		return "";
	}

	@Override
	public String getUnassignedShortcut18() {
		return "";
	}

	@Override
	public java.lang.String getShortcutF8() {
		return "@F8";
	}

	@Override
	public java.lang.String getShortcutCtrlF8() {
		return "@Ctrl+F8";
	}

	@Override
	public java.lang.String getShortcutCtrlF6() {
		return "@Ctrl+F6";
	}

	@Override
	public java.lang.String getCloseShortcut() {
		return "@Ctrl+W";
	}

	@Override
	public java.lang.String getQuitShortcut() {
		return "@Ctrl+Q";
	}
}
