package app.ui;

/**
 * What changed on an item or node, as its listeners are told.
 */
public enum ChangeType {
	GENERAL, LOGIN, LOGOUT, ERROR, DELETED, MESSAGE, SHARING_STATUS, THUMBNAIL_CHANGED, TRANSFER_PROGRESS, TRANSFER_STATE,
	BACKUP_PROGRESS_CHANGED
}
