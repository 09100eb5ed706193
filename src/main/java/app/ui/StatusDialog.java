/*
 * Shows a LanStatusFacade as a column of StatusRows, one per label, followed by an optional link
 * and a details button. buildContent creates the rows from the facade's parallel labels and states
 * arrays. onUpdate writes fresh values into those same rows without adding or removing any.
 */
package app.ui;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class StatusDialog extends DialogBase {
    private StatusRow[] rows;

    public StatusDialog(Shell shell, LanStatusFacade model) {
        super(shell, model);
    }

    protected Shell createShell(Shell shell, LanStatusFacade model, int style) {
        Shell dialog = super.createShell(shell, model, style);
        // Keeps the dialog at least 400 by 280.
        dialog.setMinimumSize(400, 280);
        return dialog;
    }

    protected void buildContent(Composite dialog, LanStatusFacade model) {
        dialog.setLayout(new GridLayout(2, false));
        String[] labels = model.getLabels();
        Boolean[] states = model.getStates();
        // labels and states are read as parallel arrays, so states needs at least as many entries
        // as labels.
        this.rows = new StatusRow[labels.length];
        for (int i = 0; i < this.rows.length; i++) {
            this.rows[i] = new StatusRow(dialog);
            this.rows[i].setStatus(states[i], labels[i]);
        }
        String linkLabel = model.getLink();
        // Without a link, a spacer takes the link's cell, so the details button lands in the same
        // place either way.
        if (linkLabel == null) {
            WidgetFactory.createSpacer(dialog);
        } else {
            Link link = WidgetFactory.createLink(dialog, linkLabel);
            link.addSelectionListener(new LinkOpenListener(this, link));
        }
        WidgetFactory.createButton(dialog, Messages.getString("JLanStatusFacade.16"), 16777224, new DetailsButtonListener(this, dialog, model));
    }

    @Override
    public void onUpdate() {
        LanStatusFacade model = (LanStatusFacade) getModel();
        String[] labels = model.getLabels();
        Boolean[] states = model.getStates();
        // The row count is fixed at build time. The facade must still return at least that many
        // labels and states, and entries beyond that count are not shown.
        for (int i = 0; i < this.rows.length; i++) {
            this.rows[i].setStatus(states[i], labels[i]);
        }
    }

    /**
     * Typed bridges from the generic Page model; the model must be a LanStatusFacade.
     */
    @Override
    protected Shell createShell(Shell shell, Page model, int style) {
        return createShell(shell, (LanStatusFacade) model, style);
    }

    @Override
    protected void buildContent(Composite composite, Page model) {
        buildContent(composite, (LanStatusFacade) model);
    }
}
