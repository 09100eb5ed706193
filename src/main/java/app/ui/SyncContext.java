/*
 * Gives access to a sync folder's configuration, local path and source directory.
 */
package app.ui;

import java.io.File;

public interface SyncContext {

	SharedFolderNode getConfig();

	String getLocalPath();

	File getSourceFolder();

}
