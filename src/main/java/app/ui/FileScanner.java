package app.ui;

/**
 * Scans local folders; DirectoryFilter is its filter for folders that hold a subfolder of a given
 * name.
 */
interface FileScanner {
}
