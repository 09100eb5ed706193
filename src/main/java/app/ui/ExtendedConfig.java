package app.ui;

import com.wuala.loader2.service.IApplicationInfo;

/**
 * The mounted storage of this platform and its folders.
 */
public interface ExtendedConfig {

	FileSystemIntegration createMountedStorage(IApplicationInfo applicationInfo);

	FileSystemIntegration getMountedStorage();

	StorageFolder getRootFolder(IApplicationInfo applicationInfo);

	StorageFolder getFolderFor(FolderView folderView);

	StorageFolder findFolder(IApplicationInfo applicationInfo);
}
