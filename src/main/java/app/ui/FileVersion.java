package app.ui;

/**
 * One stored version of a file's content.
 */
public interface FileVersion extends FileToken, RemoteFile, Descriptor {
}
