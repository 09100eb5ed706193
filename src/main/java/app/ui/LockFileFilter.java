/*
 * Matches files and nodes whose last path segment starts with one of two fixed lock-file prefixes.
 * It is always enabled and reports itself non-inclusive regardless of its configuration, so a
 * match through the filter manager leads to acceptance. The configuration is copied at
 * construction and copied again by toFilterData.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class LockFileFilter implements Filter, FilterDataProvider
{
    private final FilterConfig filterData;
    private final ArrayList lockPrefixes = new ArrayList();

    public LockFileFilter(FilterConfig data)
    {
        this.filterData = new FilterConfig(data.getName(), data.isActive(), data.isInclusive(), data.getFilterType());
        lockPrefixes.add(".~lock");
        lockPrefixes.add("~$");
    }

    public static LockFileFilter createLockFilter()
    {
        // The factory makes it inactive and non-inclusive; activity can then only come from stored
        // configuration.
        return new LockFileFilter(new FilterConfig("LockFileFilter", false, false, (byte) 3));
    }

    public boolean isActive()
    {
        return this.filterData.isActive();
    }

    /**
     * Ignores the stored flag, while toFilterData still writes the stored value.
     */
    public boolean isInclusive()
    {
        return false;
    }

    public boolean isEnabled()
    {
        return true;
    }

    public boolean matchesFile(File f, String relativePath)
    {
        PathValidator.checkRelativePath(relativePath);
        if (this.isEnabled())
        {
            // "a/.~lock.doc#" gives ".~lock.doc#" and "~$x.docx" stays whole; both match.
            int pos = relativePath.lastIndexOf("/");
            String name = relativePath.substring(pos+1);
            return matchesLockName(name);
        }
        else return false;
    }

    public boolean matchesNode(FileNode node, String relativePath)
    {
        assert(node instanceof SharedFolderNode || node instanceof FileEntry);
        PathValidator.checkRelativePath(relativePath);
        if (this.isEnabled())
        {
            int pos = relativePath.lastIndexOf("/");
            String name = relativePath.substring(pos+1);
            return matchesLockName(name);
        }
        else return false;
    }

    private boolean matchesLockName(String name)
    {
        boolean matches = false;
        Iterator it = this.lockPrefixes.iterator();
        while (it.hasNext())
        {
            String prefix = (String)it.next();
            // Every prefix is tested without stopping early; any single hit makes the result true.
            matches |= name.startsWith(prefix);
        }
        return matches;
    }

    public FilterConfig toFilterData()
    {
        return new FilterConfig(this.filterData.getName(), this.filterData.isActive(), this.filterData.isInclusive(), this.filterData.getFilterType());
    }
}
