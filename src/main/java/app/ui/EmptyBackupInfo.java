package app.ui;

import java.io.File;

/**
 * Sentinel key for global listeners; every getter returns null.
 */
class EmptyBackupInfo implements SyncContext {

  public SharedFolderNode getConfig() {
    return null;
  }

  public String getName() {
    return null;
  }

  public File getFolder() {
    return null;
  }
}
