/*
 * Mirrors the exclude-pattern check box into the panel's filter settings, setting their active
 * flag from the box's checked state on every selection.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class ExcludeCheckListener extends SelectionAdapter {
  final FilterSettingsPanel panel;
  private final Button checkBox;

  ExcludeCheckListener(FilterSettingsPanel panel, Button checkBox){
    this.panel = panel;
    this.checkBox = checkBox;
  }

  @Override
  public void widgetSelected(final SelectionEvent event) {
    panel.settings.setActive(checkBox.getSelection());
  }
}
