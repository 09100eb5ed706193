/*
 * Answers whether a file or tree node at a relative path is accepted.
 */
package app.ui;

import java.io.File;

public interface FileAcceptor
{
    public boolean acceptsFile(File f, String relativePath);
    public boolean acceptsNode(FileNode node, String relativePath);
}
