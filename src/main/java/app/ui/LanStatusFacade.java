/*
 * Page that shows whether each LAN setting label is active. The constructor reads the labels from
 * the source's settings, sizes states to match, and starts LanStatusRefreshTask on the background
 * executor. That task fills states one index at a time through set.
 */
package app.ui;

public class LanStatusFacade extends Page {

    private LanStatusSource source;
    String[] labels;
    private Boolean[] states;

    public LanStatusFacade(LanStatusSource source) throws ActionException {
        super(new PageParams(WizardLabels.getDefaultLabels(), null));
        this.source = source;
        FsSettings settings = source.getSettings();
        labels = settings.getLabelNames();
        // Entries stay null until the background task has set them.
        states = new Boolean[labels.length];
        Workers.background.execute(new LanStatusRefreshTask(this, settings));
    }

    final void set(int index, boolean value) {
        states[index] = value;
        // Each update requests a refresh, so results appear as they arrive.
        requestRefresh();
    }

    public String getStatusText() {
        return source.formatStatus(false);
    }

    @Override
    public PageHeader getHeader() {
        return new PageHeader(Messages.getString("JLanStatusFacade.13"), Messages.getString("JLanStatusFacade.14"));
    }

    @Override
    public String getTitle() {
        return Messages.getString("JLanStatusFacade.15");
    }

    public String[] getLabels() {
        return labels;
    }

    public Boolean[] getStates() {
        return states;
    }

    public String getLink() {
        return Messages.localize(Messages.getString("ProblemsPane.SeeFAQ", Messages.withScope(StringScope.EXTERNAL, FaqLinks.getUrl())));
    }
}
