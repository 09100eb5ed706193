/*
 * Deferred start-up step for a section node: unless the node is already disposed, it is loaded,
 * then expanded only for MY_FILES, or for CLOUDBOX in cloud builds.
 */
package app.ui;

class ExpandRunnable implements Runnable {
	final SectionNode node;

	ExpandRunnable(SectionNode node) {
		this.node = node;
	}

	public void run() {
		if (!this.node.isDisposed()) {
			this.node.ensureLoaded();
			if (NavSection.MY_FILES == this.node.getSection()) {
				this.node.expand();
			} else if (BuildFlags.cloudBuild && NavSection.CLOUDBOX == this.node.getSection()) {
				this.node.expand();
			}
		}
	}
}
