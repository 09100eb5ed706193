/*
 * Keeps one filter rule's active flag in step with its check box: each selection event copies the
 * box's checked state onto the rule the panel paired it with.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class EntryCheckListener extends SelectionAdapter {
  final FilterSettingsPanel panel;
  private final FilterConfig entry;
  private final Button checkBox;
  
  EntryCheckListener(FilterSettingsPanel panel, FilterConfig entry, Button checkBox){
    this.panel = panel;
    this.entry = entry;
    this.checkBox = checkBox;
  }
    @Override
    @SuppressWarnings("unchecked")
    public void widgetSelected(final SelectionEvent event) {
      entry.setActive(checkBox.getSelection());
    }
  }
