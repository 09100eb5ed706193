/*
 * Runs the action chosen in a proposal's combo when its Apply button is pressed. It passes a task
 * that refreshes the owning ActionsPage afterwards, and failures go to the page's error report.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

class ApplyProposalListener extends SelectionAdapter {
    final ActionsPage page;
    private final RemovalProposal action;
    private final Combo combo;

    ApplyProposalListener(ActionsPage page, RemovalProposal action2, Combo combo2) {
        this.page = page;
        this.action = action2;
        this.combo = combo2;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // Index 0 is the placeholder and Apply is enabled only for other entries, so combo index 2
        // maps to getActions().get(1).
        FolderAction folderAction = (FolderAction) this.action.getActions().get(this.combo.getSelectionIndex() - 1);
        ItemTask item = new ItemTask(folderAction.getName(), folderAction.getDescription());
        try {
            folderAction.perform(item, this.page.getControl(), new RefreshAfterApplyTask(this));
        } catch (ActionException e) {
            this.page.reportError(e);
        }
    }
}
