/*
 * Moves numbered database files, named prefix plus number plus ".db", into a target directory
 * under the names FileBackedStore.fileName gives. It first deletes the prefix's lock and index
 * files beside that directory. The constructor lists the matching files once. convertTo then
 * renames each file whose middle part parses as an int and logs those it cannot parse or move.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LegacyDatabaseMigrator {
    private ArrayList files;
    private String name;

    public LegacyDatabaseMigrator(File directory, String prefix) {
        File[] listed = directory.listFiles(new DatabaseFileFilter(this,
                prefix));
        this.name = prefix;
        this.files = new ArrayList();
        // listFiles returns null when the directory cannot be listed, which leaves the list empty.
        if (listed != null) {
            File[] matches = listed;
            for (int i = 0; i < matches.length; i++) {
                File file = matches[i];

                this.files.add(file);
            }
        }
    }

    @SneakyThrows
    public void convertTo(File target) {
        // Lock and index files are resolved in the target's parent, not in target itself. A lock
        // that exists but cannot be deleted stops the conversion before any file moves;
        // @SneakyThrows lets the checked LookupException out without a throws clause.
        File lockFile = new File(target.getParent(),
                new StringBuilder(String.valueOf(this.name)).append(".lock")
                        .toString());
        if ((lockFile.exists()) && (!lockFile.delete())) {
            throw new LookupException("Could not cleanup old database",
                    lockFile);
        }
        File indexFile = new File(target.getParent(),
                new StringBuilder(String.valueOf(this.name)).append(".index")
                        .toString());
        if (indexFile.exists()) {
            indexFile.delete();
        }
        Iterator fileIterator = this.files.iterator();
        while (fileIterator.hasNext()) {
            File source = (File) fileIterator.next();
            String fileName = source.getName();
            // Strips the prefix and ".db": with prefix "data", "data12.db" gives "12" and is moved
            // to fileName(12) inside target.
            String middle = fileName.substring(this.name.length(), fileName
                    .length() - ".db".length());

            int index = 0;
            try {
                index = Integer.parseInt(middle);
            } catch (NumberFormatException e) {
                log.error(new StringBuilder("@morgan Skipping file ").append(source).append(
                                " in conversion").toString());
                continue;
            }
            File destination = new File(target, FileBackedStore
                    .fileName(index));
            if (!source.renameTo(destination)) {
                log.error(new StringBuilder("@morgan Could not move file ").append(source).append(
                                " in conversion").toString());
            }
        }
    }

    private static final Logger log = LoggerFactory.getLogger(LegacyDatabaseMigrator.class);
}
