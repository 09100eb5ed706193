package app.ui;

/**
 * The record of a folder as the folder's node reads it.
 */
public interface FolderInfo {
}
