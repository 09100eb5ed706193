package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Moves files named <name><number>.db into segment files in the target directory.
 */
public class LegacyDatabaseMigrator {
    private ArrayList files;
    private String name;

    public LegacyDatabaseMigrator(File paramFile, String paramString) {
        File[] arrayOfFile = paramFile.listFiles(new DatabaseFileFilter(this,
                paramString));
        this.name = paramString;
        this.files = new ArrayList();
        // listFiles returns null for a non-directory or an I/O error, which leaves the list empty.
        if (arrayOfFile != null) {
            File[] arrayOfFile2 = arrayOfFile;
            for (int i = 0; i < arrayOfFile2.length; i++) {
                File localFile2 = arrayOfFile2[i];

                this.files.add(localFile2);
            }
        }
    }

    /**
     * Lets the checked LookupException escape without a throws clause.
     */
    @SneakyThrows
    public void convertTo(File paramFile) {
        // The lock and index files sit in the target's parent directory. The lock must be
        // deletable or the conversion aborts; failing to delete the index is ignored.
        File localFile1 = new File(paramFile.getParent(),
                new StringBuilder(String.valueOf(this.name)).append(".lock")
                        .toString());
        if ((localFile1.exists()) && (!localFile1.delete())) {
            throw new LookupException("Could not cleanup old database",
                    localFile1);
        }
        File localFile2 = new File(paramFile.getParent(),
                new StringBuilder(String.valueOf(this.name)).append(".index")
                        .toString());
        if (localFile2.exists()) {
            localFile2.delete();
        }
        Iterator localIterator = this.files.iterator();
        while (localIterator.hasNext()) {
            File localFile3 = (File) localIterator.next();
            String str1 = localFile3.getName();
            // The prefix and ".db" are stripped. Example: name "data" turns "data12.db" into
            // segment 12. Non-numeric middles are logged and skipped.
            String str2 = str1.substring(this.name.length(), str1
                    .length() - ".db".length());

            int i = 0;
            try {
                i = Integer.parseInt(str2);
            } catch (NumberFormatException localNumberFormatException) {
                log.error(new StringBuilder("@morgan Skipping file ").append(localFile3).append(
                                " in conversion").toString());
                continue;
            }
            File localFile4 = new File(paramFile, FileBackedStore
                    .fileName(i));
            if (!localFile3.renameTo(localFile4)) {
                log.error(new StringBuilder("@morgan Could not move file ").append(localFile3).append(
                                " in conversion").toString());
            }
        }
    }

    private static final Logger log = LoggerFactory.getLogger(LegacyDatabaseMigrator.class);
}
