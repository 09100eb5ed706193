package app.ui;

/**
 * What an access entry names: a user or a role.
 */
public interface Obj {

	FolderRef getRef();
}
