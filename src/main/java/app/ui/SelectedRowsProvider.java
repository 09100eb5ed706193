/*
 * Reports the table's selected rows as FileNodes taken from the view's row list; the given point
 * is ignored.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;

class SelectedRowsProvider extends SelectionBase {

    final FileTableView view;

    SelectedRowsProvider(FileTableView view2, Control parent) {
        super(parent);
        this.view = view2;
    }

    @Override
    protected FileNode[] selectedItems(int xPos, int yPos) {
        int items[] = view.table.getSelectionIndices();
        ArrayList list = new ArrayList();
        List rows = view.getRows();
        int indices[] = items;
        int count = indices.length;
        for (int n = 0; n < count; n++) {
            int i = indices[n];
            // Indices past the row list and null rows are skipped: a selection of [0,5] over three
            // rows yields only row 0.
            if (i < rows.size()) {
                FileNode item = (FileNode) rows.get(i);
                if (item != null) {
                    list.add(item);
                }
            }
        }

        return (FileNode[]) list.toArray(new FileNode[list.size()]);
    }
}
