package app.ui;

/**
 * Runs until the interrupt flag is seen. A caught InterruptedException restores the flag and ends the loop.
 */
class PeriodicLoop implements Runnable {
	final FileSystemStatusNotifier manager;

	PeriodicLoop(FileSystemStatusNotifier manager) {
		this.manager = manager;
	}

	public void run() {
		while (!Thread.interrupted()) {
			try {
				manager.notifyAllIfDue();
				if (!Thread.currentThread().isInterrupted()) {
					manager.processNextFile();
				} else
					break;
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
