/*
 * Accepts names that start with the given prefix and end in ".db"; for prefix "data", "data7.db"
 * passes and "data7.db.bak" does not.
 */
package app.ui;

import java.io.File;
import java.io.FilenameFilter;

class DatabaseFileFilter implements FilenameFilter {
    final LegacyDatabaseMigrator owner;
    private final String name;

    DatabaseFileFilter(LegacyDatabaseMigrator migrator, String prefix) {
        this.owner = migrator;
        this.name = prefix;
    }

    public boolean accept(File dir, String fileName) {
        if ((fileName.startsWith(this.name)) && (fileName.endsWith(".db"))) {
            return true;
        }
        return false;
    }
}
