/*
 * Hands out a directory's entries as File objects one at a time, returning null once the names run
 * out.
 */
package app.ui;

import java.io.File;

/**
 * Base iterator class.
 */
class FileListCursor {

    final FileSystemDriver owner;

    protected int position;

    private File directory;

    private String[] names;

    FileListCursor(FileSystemDriver mfs) {
        this.owner = mfs;
    }

    public FileListCursor(FileSystemDriver mfs, File dir) {
        this.owner = mfs;
        this.directory = dir;
        // The names are listed once here; if list() returns null, nextFile returns null on its
        // first call.
        this.names = dir.list();
        this.position = 0;
    }

    protected File nextFile() {
        if ((null == names) || (position >= names.length)) {
            return null;
        }
        return new File(directory, names[position++]);
    }

}
