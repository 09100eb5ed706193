package app.ui;

/**
 * A cache owner that keeps the pages of indexes at hand.
 */
public interface SlotCache {

	ChildrenRoot getSlot(FolderRef container, FolderRef key);
}
