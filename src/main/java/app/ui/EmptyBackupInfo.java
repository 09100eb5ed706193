/*
 * Serves as a SyncContext whose getters all return null, acting as the all-folders listener key.
 */
package app.ui;

import java.io.File;

class EmptyBackupInfo implements SyncContext {

  public SharedFolderNode getConfig() {
    return null;
  }

  public String getLocalPath() {
    return null;
  }

  public File getSourceFolder() {
    return null;
  }
}
