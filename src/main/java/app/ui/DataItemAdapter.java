/*
 * Presents a node and its data object to NavigationPanel as an ActionHost.
 */
package app.ui;

class DataItemAdapter implements ActionHost {
    final NavigationPanel panel;
    private final Object data;
    private final Node provided;

    DataItemAdapter(NavigationPanel panel, Node provided2, Object data2) {
        this.panel = panel;
        this.provided = provided2;
        this.data = data2;
    }

    public Node getProvided() {
        return this.provided;
    }

    public NavSection getDescription() {
        // The data object must be a FolderNode3, otherwise this cast throws ClassCastException.
        return ((FolderNode3) this.data).getDescription();
    }
}
