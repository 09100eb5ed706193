package app.ui;

/**
 * Pauses and resumes the uploads of the client.
 */
public class TransferControl {

	private volatile boolean paused;

	public void pause() {
		paused = true;
	}

	public void resume() {
		synchronized (this) {
			paused = false;
			notifyAll();
		}
	}

	public boolean isPaused() {
		return paused;
	}

	/** Waits while the uploads are paused. */
	public void awaitRunning() throws InterruptedException {
		synchronized (this) {
			while (paused) {
				wait();
			}
		}
	}
}
