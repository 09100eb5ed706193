/*
 * Frees the filter tree dialog's colors and icons once the widget it listens on is disposed.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DialogDisposeListener implements DisposeListener {
  final FilterTreeDialog dialog;
  
  DialogDisposeListener(FilterTreeDialog dialog){
    this.dialog = dialog;
  }

    public void widgetDisposed(final DisposeEvent e) {
      dialog.disposeResources();
    }
  }
