package app.ui;

/**
 * Something that stands for an item of the tree.
 */
public interface QueryReference {

	FileNode getFileNode();
}
