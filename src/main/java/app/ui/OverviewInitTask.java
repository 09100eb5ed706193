package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Prepares the backups of an overview in the background, then lists them.
 */
class OverviewInitTask implements Runnable {

	private static final Logger log = LoggerFactory.getLogger(OverviewInitTask.class);

	private final OverviewPanel panel;
	private final SyncOverview model;

	OverviewInitTask(OverviewPanel panel, SyncOverview model) {
		this.panel = panel;
		this.model = model;
	}

	public void run() {
		try {
			model.initialize();
		} catch (RuntimeException e) {
			// The backups that could be prepared are listed all the same.
			log.warn("could not prepare the backups", e);
		}
		AppContext.runAsync(panel.getControl(), new OverviewRefreshTask(model, panel));
	}
}
