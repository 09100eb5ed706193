/*
 * Queued by SectionNode.clear; rebuilds the section node unless it was disposed in the meantime.
 */
package app.ui;

class RefreshRunnable2 implements Runnable {
	final SectionNode node;

	RefreshRunnable2(SectionNode node) {
		this.node = node;
	}

	public void run() {
		if (!this.node.isDisposed()) this.node.rebuild();
	}
}
