/*
 * Callbacks for a path, one folder, or all folders changing status.
 */
package app.ui;

public interface StatusListener {

  public void onPathChanged( String backupPath, SyncContext info );

  public void onInfoChanged( SyncContext info );

  public void onAllChanged();
}
