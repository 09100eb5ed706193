/*
 * Matches files that the ignore service flags through isCanonicalMismatch, and is enabled only
 * when that service was found in the application context at construction. It is always active and
 * inclusive, and never matches tree nodes.
 */
package app.ui;

import java.io.File;

public class IgnoredFileFilter implements Filter
{
    private FileFilter2 ignoreService;

    public IgnoredFileFilter()
    {
        if (AppContext.getInstance() != null)
        {
            this.ignoreService = AppContext.getService(FileFilter2.class);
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
        if (this.ignoreService != null)
            return true;
        return false;
    }

    public boolean matchesFile(File f, String relativePath)
    {
        if (this.isEnabled())
        {
            return this.ignoreService.isCanonicalMismatch(f);
        }
        else return false;
    }

    public boolean matchesNode(FileNode node, String relativePath)
    {
        assert(node instanceof SharedFolderNode || node instanceof FileEntry);
        return false;
    }
}
