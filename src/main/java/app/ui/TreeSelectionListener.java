/*
 * Turns check-box clicks in the filter tree into overrides: unchecking a visible item removes it,
 * checking one adds it back, and clicks on items the preview marks as not visible are undone.
 */
package app.ui;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeItem;

class TreeSelectionListener extends SelectionAdapter {
  final FilterTreeDialog dialog;

  TreeSelectionListener(FilterTreeDialog dialog){
    this.dialog = dialog;
  }

    @Override
    @SuppressWarnings("unchecked")
    public void widgetSelected(final SelectionEvent event) {
      if (event.detail == SWT.CHECK) {
        if (event.item instanceof TreeItem) {
          TreeItem item = (TreeItem) event.item;

          if (((FilterPreviewFacade) dialog.getModel()).isVisible((String) dialog.itemPaths.get(item))) {
            if (!item.getChecked()) {
              dialog.removeItem(item);
            } else {
              try {
                dialog.addItem(item);
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
          } else {
            // SWT has already toggled the box, so flipping it back keeps hidden items unchanged.
            item.setChecked(!item.getChecked());
          }
        }
      }
    }
}
