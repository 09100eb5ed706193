package app.ui;

/**
 * Holds the value of a folder selection in the UI:
 * <ul>
 * <li>Identifies the folder the UI was last clicked on</li>
 * <li>but is otherwise still empty upon program start.</li>
 * </ul>
 */
public interface SelectionHolder {
    /**
     * Retrieves the folder most recently clicked on in the UI.
     * 
     * @return Currently selected folder.
     */
    public FolderNode3 getSelectedNode();

    /**
     * Sets the folder selection.
     * 
     * @param node Currently selected folder.
     */
    public void setSelectedNode(FolderNode3 node);

}
