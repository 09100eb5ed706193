package app.ui;

/**
 * One thing a user may do in a folder.
 */
public enum Permission {
	READ, WRITE, ADD_FILES, ADD_LINKS, CREATE_FOLDERS, CLEAR_TRASH, EDIT_ELEMENT, DELETE_ANY_COMMENTS
}
