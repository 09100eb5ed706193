/*
 * Opens the file tree preview for the panel's settings and, when the user accepts, loads the
 * preview's edited configuration back and rebuilds the panel.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectFilesListener extends SelectionAdapter {
  final FilterSettingsPanel panel;
  SelectFilesListener(FilterSettingsPanel panel){
    this.panel = panel;
  }

    @Override
    public void widgetSelected(final SelectionEvent event) {
      try {
        FilterPreviewFacade preview = new FilterPreviewFacade(new File(panel.settings.label),
                panel.settings.toConfig(), panel.context);
        FilterTreeDialog dialog = new FilterTreeDialog(panel.shell, preview);

        dialog.open();
        // Blocks until the dialog closes, so its accepted flag and model are read only after the
        // user is done.
        dialog.awaitClose();

        if (dialog.wasAccepted()) {
          panel.settings.load(((FilterPreviewFacade) dialog.getModel()).toConfig());
          panel.update();
        }

      } catch (IOException e) {
        // I/O failures are shown to the user, while filter errors only print a stack trace.
        new ErrorDialog(panel.shell, new ActionException(e)).open();
      } catch (FilterException e) {
        e.printStackTrace();
      }
    }
}
