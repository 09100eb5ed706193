/*
 * Matches files and nodes whose last path segment the extension source classifies as a system
 * name. Inclusiveness comes from a class-wide default rather than the copied configuration, while
 * activity comes from the configuration. The factory makes it inactive.
 */
package app.ui;

import java.io.File;

public class SystemFileFilter implements Filter, FilterDataProvider
{
    private final FilterConfig filterData;
    /**
     * Shared by all instances and read both by the factory and by isInclusive.
     */
    private static boolean defaultInclusive = true;

    public SystemFileFilter(FilterConfig data)
    {
        this.filterData = new FilterConfig(data.getName(), data.isActive(), data.isInclusive(), data.getFilterType());
    }

    public static SystemFileFilter createSystemFilter()
    {
        return new SystemFileFilter(new FilterConfig("System File Filter", false, defaultInclusive, (byte) 5));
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
            return this.isSystemFile(name);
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
            return this.isSystemFile(name);
        }
        else return false;
    }

    private boolean isSystemFile(String relativeName)
    {
        return FileExtensionSource.isSystemName(relativeName);
    }

    public FilterConfig toFilterData()
    {
        return new FilterConfig(this.filterData.getName(), this.filterData.isActive(), this.filterData.isInclusive(), this.filterData.getFilterType());
    }
}
