/*
 * Matches hidden files and nodes and carries its own copy of the filter configuration, which
 * toFilterData copies again for storage. Files use File.isHidden directly; nodes choose between
 * file attributes and a leading-dot name test by the display configuration's priority value. The
 * factory builds it inactive and inclusive, and setActive changes only this filter's copy.
 */
package app.ui;

import java.io.File;

public class HiddenFileFilter implements Filter, FilterDataProvider
{

    private final FilterConfig filterData;

    public HiddenFileFilter(FilterConfig data)
    {
        this.filterData = new FilterConfig(data.getName(), data.isActive(), data.isInclusive(), data.getFilterType());
    }

    public static HiddenFileFilter createHiddenFilter()
    {
        return new HiddenFileFilter(new FilterConfig("HiddenFileFilter", false, true, (byte) 1));
    }

    public void setActive(boolean a)
    {
        this.filterData.setActive(a);
    }

    public boolean isActive()
    {
        return this.filterData.isActive();
    }

    public boolean isInclusive()
    {
        return this.filterData.isInclusive();
    }

    public boolean isEnabled()
    {
        return true;
    }

    /**
     * Unlike matchesNode, the relative path is not validated here.
     */
    public boolean matchesFile(File f, String relativePath)
    {
        if (this.isEnabled())
        {
            return f.isHidden();
        }
        else return false;
    }

    public boolean matchesNode(FileNode node, String relativePath)
    {
        assert(node instanceof SharedFolderNode || node instanceof FileEntry);
        PathValidator.checkRelativePath(relativePath);
        if (isEnabled())	// no difference between active and inactive
        {
            // Priority 0 reads the hidden attribute, 1 and 2 both test for a leading dot, and any
            // other value never matches.
            DisplayConfig config = AppContext.getService(DisplayConfig.class);
            int hiddenMode = config.getPriority();
            switch (hiddenMode)
            {
            case 0:
            // use the file attributes
            try {
                // Attributes are loaded first; a failed load counts as not hidden, and an
                // interrupt restores the thread's interrupt flag before returning false.
                node.loadAttributes(0);
                return node.getFile().isHidden();
            } catch (AccessException e) {
                return false;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            case 1:
                // "docs/.cache" gives ".cache" and matches; a top-level "x" has no slash, so
                // lastIndexOf gives -1 and the whole string is tested.
                String path = relativePath.substring(relativePath.lastIndexOf('/')+1);
                return path.startsWith(".");
            case 2:
                String name = relativePath.substring(relativePath.lastIndexOf('/')+1);
                return name.startsWith(".");
            default:
                return false;
            }
        }
        return false;
    }

    public FilterConfig toFilterData()
    {
        return new FilterConfig(this.filterData.getName(), this.filterData.isActive(), this.filterData.isInclusive(), this.filterData.getFilterType());
    }
}
