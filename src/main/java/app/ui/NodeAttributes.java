package app.ui;

/**
 * The kind of folder a node is, as its view shows it.
 */
public enum NodeAttributes {
	OWN_FOLDER, BACKUP_FOLDER, BACKUP_BASE_FOLDER, GROUP_FOLDER_WITH_WRITE_ACCESS, JOINED_GROUP_WITH_INVITE_AND_ADD_RIGHTS,
	UNKNOWN_GROUP_FOLDER, LOCAL_DEVICES_HOME
}
