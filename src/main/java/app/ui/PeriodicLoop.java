package app.ui;

/**
 * Runs until the interrupt flag is seen. A caught InterruptedException does not end the loop.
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
				//ignore
			}
		}
	}
}
