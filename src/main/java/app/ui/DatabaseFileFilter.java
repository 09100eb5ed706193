package app.ui;

import java.io.File;
import java.io.FilenameFilter;

class DatabaseFileFilter implements FilenameFilter {
    final LegacyDatabaseMigrator owner;
    private final String name;

    DatabaseFileFilter(LegacyDatabaseMigrator paramLegacyDatabaseMigrator, String paramString) {
        this.owner = paramLegacyDatabaseMigrator;
        this.name = paramString;
    }

    /**
     * This is a plain prefix and suffix check, so name "data" also matches "database.db". The
     * migrator then skips such a file because its middle is not numeric.
     */
    public boolean accept(File paramFile, String paramString) {
        if ((paramString.startsWith(this.name)) && (paramString.endsWith(".db"))) {
            return true;
        }
        return false;
    }
}
