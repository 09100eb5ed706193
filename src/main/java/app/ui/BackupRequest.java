package app.ui;

/**
 * A backup the user is asked to confirm.
 */
public interface BackupRequest {
}
