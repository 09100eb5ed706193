/*
 * Matches files and nodes whose last path segment the extension source classifies as a temporary
 * name. Activity comes from the copied configuration and can be changed with setActive, while
 * inclusiveness comes from a class-wide default. The factory builds it inactive.
 */
package app.ui;

import java.io.File;

public class TempFileFilter implements Filter, FilterDataProvider
{

    private final FilterConfig filterData;

    /**
     * Shared by all instances and read both by the factory and by isInclusive.
     */
    private static boolean defaultInclusive = true;

    public TempFileFilter(FilterConfig data)
    {
        this.filterData = new FilterConfig(data.getName(), data.isActive(), data.isInclusive(), data.getFilterType());
    }

    public static TempFileFilter createTempFilter()
    {
        return new TempFileFilter(new FilterConfig("TempFileFilter", false, defaultInclusive, (byte) 2));
    }

    public boolean isActive()
    {
        return this.filterData.isActive();
    }

    /**
     * The stored flag is not read here, while toFilterData still writes the stored value.
     */
    public boolean isInclusive()
    {
        return defaultInclusive;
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
            // For "dir/name" only "name" is tested; a path without a slash is tested whole.
            int pos = relativePath.lastIndexOf("/");
            String name = relativePath.substring(pos+1);
            return this.matchesTempName(name);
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
            return this.matchesTempName(name);
        }
        else return false;
    }

    /**
     * Changes only this filter's own configuration copy, which toFilterData then writes out.
     */
    public void setActive(boolean a)
    {
        this.filterData.setActive(a);
    }

    private boolean matchesTempName(String name)
    {
        return FileExtensionSource.isTempName(name);
    }

    public FilterConfig toFilterData()
    {
        return new FilterConfig(this.filterData.getName(), this.filterData.isActive(), this.filterData.isInclusive(), this.filterData.getFilterType());
    }
}
