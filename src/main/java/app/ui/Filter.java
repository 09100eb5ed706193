package app.ui;

import java.io.File;

public interface Filter
{
    public boolean isActive();  // when active the filter is applied, otherwise not
    public boolean isInclusive();   // when true, a matching file is rejected by the filter manager

    /** apply the normal filter logic to the file
     * @return true, if the file matches the filter, false otherwise
     */
    public boolean matchesFile(File f, String relativePath);
    /**
     * Same test applied to a sync entry. Filters that validate the path require '/' separators.
     */
    public boolean matchesNode(FileNode node, String relativePath);
}
