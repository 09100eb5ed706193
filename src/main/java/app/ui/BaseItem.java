package app.ui;

/**
 * A result that becomes ready later; awaitResult waits for it.
 */
public class BaseItem {
	private boolean set;
	private boolean ready;

	public synchronized void setReady(boolean ready) {
		this.ready = ready;
		this.set = true;
		notifyAll();
	}

	/** Waits until the result is set; an interrupt gives false. */
	public synchronized Object awaitResult() {
		try {
			while (!set) {
				wait();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return Boolean.FALSE;
		}
		return Boolean.valueOf(ready);
	}
}
