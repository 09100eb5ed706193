/*
 * Maps key presses on the file table to toolbar actions, select-all and type-ahead search. The
 * branches depend on the platform flag and on the mode in IndexSettings. Each condition is checked
 * in turn rather than as one chain of alternatives.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class KeyHandler extends KeyAdapter {

    final FileTableView view;

    KeyHandler(FileTableView view2) {
        this.view = view2;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        // Shift+Delete
        if (!BuildFlags.macOs && event.keyCode == 127 && (event.stateMask & 0x20000) != 0) {
            // Each such press builds a fresh delete button from the factory.
            ToolItem2 delete = new ButtonFactory().create(this.view.actions, null);
            if (delete.isEnabled()) {
                delete.execute(event.stateMask);
            }
        }
        ToolItem2 open = this.view.actions.getButtons().getOpen(null);
        ToolItem2 accept = this.view.actions.getButtons().getAccept(null);
        // Select-all works in every mode except 2, and mode 1 adds MOD1 shortcuts that open and
        // accept.
        if ((event.stateMask & SWT.MOD1) == SWT.MOD1) {
            if (AppContext.getService(IndexSettings.class).getMode() != 2 && event.keyCode == 97) {
                this.view.table.selectAll();
            }
            if (AppContext.getService(IndexSettings.class).getMode() == 1) {
                if (event.keyCode == 111 && open != null && open.isEnabled()) {
                    open.execute();
                }
                if (event.keyCode == 105 && accept.isEnabled()) {
                    accept.execute();
                }
            }
        }
        // Outside mode 1, accept is bound instead to key 13 with the 0x10000 modifier bit.
        if (AppContext.getService(IndexSettings.class).getMode() != 1 && (event.stateMask & 0x10000) == 65536 && event.keyCode == 13 && accept.isEnabled()) {
            accept.execute();
        }
        // For unmodified keys other than 9: key 8 deletes; otherwise macOS in mode 1 opens on key
        // 13, and other platforms start a search from a single letter or digit.
        if ((event.stateMask & 0x10000) == 0 && (event.stateMask & SWT.MOD1) == 0 && event.keyCode != 9) {
            ToolItem2 delete2 = this.view.actions.getButtons().getDelete(null);
            if (event.keyCode == 8 && delete2.isEnabled()) {
                delete2.execute();
            } else {
                if (BuildFlags.macOs && AppContext.getService(IndexSettings.class).getMode() == 1 && event.keyCode == 13 && open.isEnabled()) {
                    open.execute();
                }
                if (!BuildFlags.macOs && (Character.isLetter(event.character) || Character.isDigit(event.character))) {
                    this.view.controller.search(new String(new char[]{event.character}));
                }
            }
        }
    }

}
