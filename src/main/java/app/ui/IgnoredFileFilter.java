package app.ui;

import java.io.File;

public class IgnoredFileFilter implements Filter
{
    private FileFilter2 ignoreService;

    /**
     * Without the ignore service the filter is disabled and never matches.
     */
    public IgnoredFileFilter()
    {
        if (Application.getContext() != null)
        {
            this.ignoreService = (FileFilter2) Application.getContext().getServices().getService(FileFilter2.class);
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
            // A file accepted by the ignore service counts as a match, which the manager then
            // turns into a rejection.
            return this.ignoreService.accepts(f);
        }
        else return false;
    }

    public boolean matchesNode(SyncEntry node, String relativePath)
    {
        assert(node instanceof SyncFolderNode || node instanceof SyncFile);
        // Never matches sync entries, so it has no effect on node decisions.
        return false;
    }
}
