/*
 * Declares a search over a path list and file sources that returns a SyncJob.
 */
package app.ui;

import java.util.List;

interface SearchService {
    SyncJob search(List path, FileExtensionSource[] fileList, boolean strict) throws StorageException2;
}
