/*
 * Matches a relative path when its full path, built from the root path given at construction,
 * begins with the application's base folder, when the file index service reports that full path as
 * existing, or when its last name segment counts as an ignored or backup name. The checks run in
 * that order and stop at the first hit. The filter reports itself always active, enabled and
 * inclusive, so when the filter manager consults it a match leads to rejection.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

public class BaseDirFilter implements Filter
{
    /**
     * Canonical path of the base folder, or its absolute path when resolving the canonical path
     * throws IOException.
     */
    private String canonicalRoot;
    private final String rootPath;
    /**
     * Stays null without an application context or a registered index service, and then the
     * existence check is skipped.
     */
    private FileSystemIntegration fsImpl;

    public BaseDirFilter(String rootPath)
    {
        this.rootPath = rootPath;
        try {
            this.canonicalRoot = FileSystemHolder.getInstance().getBaseFolder().getCanonicalPath();
        } catch (IOException e) {
            this.canonicalRoot = FileSystemHolder.getInstance().getBaseFolder().getAbsolutePath();
        }
        if (AppContext.getInstance() != null)
        {
            FileIndexService service = AppContext.getService(FileIndexService.class);
            if (service != null)
                this.fsImpl = service.getFileSystem();
        }
    }
    public boolean isActive()
    {
        return true;
    }

    public boolean isInclusive()
    {
        return true;
    }
    public boolean isEnabled()
    {
        return true;
    }

    public boolean matchesFile(File f, String relativePath)
    {
        // Validation runs before the enabled check, so a malformed path throws even though the
        // result would not depend on it.
        PathValidator.checkRelativePath(relativePath);
        if (isEnabled())
        {
            return matchesPath(relativePath);
        }
        else return false;
    }

    public boolean matchesNode(FileNode node, String relativePath)
    {
        assert(node instanceof SharedFolderNode || node instanceof FileEntry);
        PathValidator.checkRelativePath(relativePath);
        if (isEnabled())
        {
            return matchesPath(relativePath);
        }
        else return false;
    }

    // matches paths below the settings root, paths known to the file system service and ignored or backup names
    private boolean matchesPath(String relativePath)
    {
        // For rootPath "/data", relativePath "docs/a.txt" and separator '/', name is "a.txt" and
        // fullPath is "/data/docs/a.txt"; for an empty path lastIndexOf gives -1, name is "" and
        // fullPath stays rootPath.
        int pos = relativePath.lastIndexOf("/");
        String name = relativePath.substring(pos+1);
        String fullPath = rootPath;
        if (!relativePath.equals(""))
            fullPath += File.separatorChar + relativePath.replace("/", Character.toString(File.separatorChar));
        boolean matched = false;
        if (canonicalRoot != "")
        {
            matched |= fullPath.startsWith(canonicalRoot);
        }
        // Each later check runs only if the earlier ones failed, so the service is not asked about
        // paths under the base folder.
        if (!matched)
        {
            if (fsImpl != null)
                matched |= fsImpl.exists(fullPath);
        }
        if (!matched)
            matched |= (FileExtensionSource.isIgnoredName(name) || FileExtensionSource.isBackupName(name));

        return matched;
    }
}
