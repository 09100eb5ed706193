/*
 * Refreshes the panel unless it is disposed, first clearing its list when the model's current
 * value differs from the shown one; two nulls count as equal.
 */
package app.ui;

class RefreshTask5 implements Runnable {
	final ScrollablePanel panel;

	RefreshTask5(ScrollablePanel panel) {
		this.panel = panel;
	}

	public void run() {
		if (!this.panel.isDisposed()) {
			boolean unchanged = this.panel.model.getCurrentValue() != null && this.panel.model.getCurrentValue().equals(
					this.panel.model.getShownValue()) || this.panel.model.getCurrentValue() == null && this.panel.model.getShownValue() == null;
			if (!unchanged) {
				this.panel.list.clear();
			}

			this.panel.refresh();
		}
	}
}
