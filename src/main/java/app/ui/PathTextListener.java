/*
 * Writes every edit of the panel's path text field straight into the settings as the new filter
 * string.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class PathTextListener implements ModifyListener {
  final FilterSettingsPanel panel;

  PathTextListener(FilterSettingsPanel panel){
    this.panel = panel;
  }

    public void modifyText(final ModifyEvent e) {
      panel.settings.setFilterString(panel.pathText.getText());
    }
}
