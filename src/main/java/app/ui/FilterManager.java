/*
 * Acceptance with one filter skipped, the last deciding match, a base-filter check, and
 * configuration export.
 */
package app.ui;

import java.io.File;

public interface FilterManager extends FileAcceptor
{
    public boolean decideFile(File f, String relativePath, Filter untilFilter);
    public Filter getLastMatch();
    public boolean matchesAny(File f, String relativePath);

    public BackupSource toConfig();
}
