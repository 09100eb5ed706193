/*
 * Shows a table of removal proposals from a SaveProblemsPage model and lets the user pick and
 * apply one action per proposal. buildContent lays out an empty five-column grid and a Refresh
 * button. refresh disposes every child of that grid and rebuilds a header row plus one row per
 * proposal. Each row pairs a combo, whose first entry is a placeholder, with an Apply button:
 * ProposalComboListener enables the button and ApplyProposalListener runs the action. The Refresh
 * button and the task passed to an applied action both call refresh, so the table is rebuilt from
 * the model rather than edited in place.
 */
package app.ui;

import java.util.List;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ActionsPage extends DialogBase {
    /**
     * Grid holding the header and proposal rows; only buildContent assigns it, so refresh must not
     * run before buildContent has.
     */
    private Composite actionsTable;

    public ActionsPage(Shell dialog, SaveProblemsPage model) {
        super(dialog, model);
        // Fills the table right after construction; refresh reads actionsTable, which buildContent
        // sets.
        refresh();
    }

    protected void buildContent(Composite dialog, SaveProblemsPage model) {
        dialog.setLayout(new GridLayout());
        this.actionsTable = new Composite(dialog, 0);
        GridData gd_actionsTable = new GridData(4, 4, true, true);
        gd_actionsTable.widthHint = 850;
        gd_actionsTable.heightHint = 450;
        this.actionsTable.setLayoutData(gd_actionsTable);
        // Five columns per row: action, item, folder, proposal combo and Apply button.
        GridLayout gl_actionsTable = new GridLayout(5, false);
        gl_actionsTable.horizontalSpacing = 10;
        this.actionsTable.setLayout(gl_actionsTable);
        Composite buttonPanel = new Composite(dialog, 0);
        buttonPanel.setLayoutData(new GridData(131072, 4, false, false));
        buttonPanel.setLayout(new GridLayout(1, false));
        Button refreshButton = WidgetFactory.createButton(buttonPanel, 8);
        refreshButton.setText("Refresh");
        refreshButton.setLayoutData(new GridData(131072, 4, false, false));
        refreshButton.addSelectionListener(new RefreshButtonListener(this));
    }

    /**
     * Rebuilds the whole table from the model on each call; a call made after the page is disposed
     * does nothing.
     */
    final void refresh() {
        if (!isDisposed()) {
            // Every existing cell is disposed first, so repeated refreshes do not stack duplicate
            // rows.
            Control[] children = this.actionsTable.getChildren();
            int length = children.length;
            for (int i = 0; i < length; i++) {
                children[i].dispose();
            }
            Label lblAction = WidgetFactory.createLabel(this.actionsTable, 0);
            lblAction.setLayoutData(new GridData(4, 16777216, false, false));
            lblAction.setText("Action");
            Label lblItem = WidgetFactory.createLabel(this.actionsTable, 0);
            lblItem.setLayoutData(new GridData(4, 16777216, false, false));
            lblItem.setText("Item");
            Label lblFolder = WidgetFactory.createLabel(this.actionsTable, 0);
            lblFolder.setLayoutData(new GridData(4, 16777216, true, false));
            lblFolder.setText("Affected Folder");
            Label lblProposals = WidgetFactory.createLabel(this.actionsTable, 0);
            lblProposals.setLayoutData(new GridData(4, 16777216, false, false));
            lblProposals.setText("Proposals");
            // Unlabelled fifth header cell above the Apply buttons, so the header fills all five
            // columns like each proposal row.
            Label separator = WidgetFactory.createLabel(this.actionsTable, 0);
            separator.setLayoutData(new GridData(4, 16777216, false, false));
            try {
                for (RemovalProposal proposal : (List<RemovalProposal>) ((SaveProblemsPage) getModel()).getProblems()) {
                    Label lblActionname = WidgetFactory.createLabel(this.actionsTable, 0);
                    lblActionname.setLayoutData(new GridData(4, 16777216, false, false));
                    lblActionname.setText(proposal.getActionName());
                    lblActionname.setToolTipText(proposal.getExplanation());
                    Label lblSubjectname = WidgetFactory.createLabel(this.actionsTable, 0);
                    lblSubjectname.setLayoutData(new GridData(4, 16777216, false, false));
                    lblSubjectname.setText(proposal.getSubjectName());
                    Label lblFoldername = WidgetFactory.createLabel(this.actionsTable, 0);
                    lblFoldername.setLayoutData(new GridData(4, 16777216, true, false));
                    lblFoldername.setText(proposal.getFolder().toString());
                    Combo cmbActions = WidgetFactory.createCombo(this.actionsTable, 8);
                    cmbActions.setLayoutData(new GridData(4, 16777216, false, false));
                    // Placeholder at index 0, so action i of the proposal sits at combo index i+1,
                    // and the listeners subtract one. For a proposal with two actions the combo
                    // holds Choose, first, second.
                    cmbActions.add("Choose");
                    for (FolderAction action : (List<FolderAction>) proposal.getActions()) {
                        cmbActions.add(action.getName());
                    }
                    cmbActions.select(0);
                    Button btnApply = WidgetFactory.createButton(this.actionsTable, 8388608);
                    btnApply.setLayoutData(new GridData(4, 16777216, false, false));
                    btnApply.setText("Apply");
                    // Stays disabled until a real action is chosen in the combo.
                    btnApply.setEnabled(false);
                    cmbActions.addSelectionListener(new ProposalComboListener(this, cmbActions, btnApply, proposal));
                    btnApply.addSelectionListener(new ApplyProposalListener(this, proposal, cmbActions));
                }
                // Relays out once after all rows exist; this is reached only when building the
                // rows threw nothing.
                this.actionsTable.layout(true);
            } catch (ActionException e) {
                // ActionException is shown to the user. Other AppException failures are shown too
                // and leave whatever rows were already built.
                reportError(e);
            } catch (AppException e2) {
                // Wraps other AppException failures because reportError receives an
                // ActionException.
                reportError(new ActionException(e2));
            }
        }
    }

    /**
     * Typed bridge from the generic Page model; the model must be a SaveProblemsPage.
     */
    @Override
    protected void buildContent(Composite composite, Page model) {
        buildContent(composite, (SaveProblemsPage) model);
    }
}
