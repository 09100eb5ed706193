/*
 * Keeps a proposal's Apply button and the combo tooltip in step with the combo selection.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;

class ProposalComboListener extends SelectionAdapter {
    final ActionsPage page;
    private final RemovalProposal action;
    private final Button applyButton;
    private final Combo combo;

    ProposalComboListener(ActionsPage page, Combo combo2, Button applyButton2, RemovalProposal action2) {
        this.page = page;
        this.combo = combo2;
        this.applyButton = applyButton2;
        this.action = action2;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // Example: with entries Choose, a and b, selecting index 2 enables Apply and shows b's
        // description, which is getActions().get(1). Selecting index 0 disables Apply and clears
        // the tooltip.
        if (this.combo.getSelectionIndex() != 0) {
            this.applyButton.setEnabled(true);
            this.combo.setToolTipText(((FolderAction) this.action.getActions().get(this.combo.getSelectionIndex() - 1)).getDescription());
            return;
        }
        this.applyButton.setEnabled(false);
        this.combo.setToolTipText(null);
    }
}
