/*
 * Runs the operations log's worker loop on its own thread, holding the log's lock throughout. It
 * processes every entry whose expiration time has passed, then waits until the next one expires or
 * new work is signalled. When the list runs dry it empties the trash. Once the state leaves
 * RUNNING or the thread is interrupted, it drains the remaining entries, empties the trash, sets
 * IDLE and wakes waiters so shutdown can return.
 */
package app.ui;

class OperationsLogProcessor extends Thread {

	final OperationsLog log;

	OperationsLogProcessor(OperationsLog log, String name) {
		super(name);
		this.log = log;
	}

	public void run() {
		OperationsLog.log.info("starting operations-log processor");
		synchronized (log.lock) {
			log.state = ProcessorState.RUNNING;
			try {
				while (log.state == ProcessorState.RUNNING) {
					long time = System.currentTimeMillis();
					try {
						// An empty list throws IndexOutOfBoundsException, which leads to the idle
						// branch below.
						OperationEntry entry = log.list.get(0);
						while (entry.expirationTime <= time) {
							OperationEntry operation = log.list
									.remove(0);
							log.processOperation(operation);
							entry = log.list.get(0);
						}
						// Always positive, because the inner loop stops only when the head expires
						// after time; a zero would make wait block with no timeout.
						long delta = entry.expirationTime - time;
						if (OperationsLog.log.isDebugEnabled()) {
							OperationsLog.log.debug("waiting for {} ms", delta);
						}
						// Waiting releases the lock, so logOperation can add entries, and its
						// notifyAll ends the wait early.
						log.lock.wait(delta);
					} catch (IndexOutOfBoundsException e) {
						log.emptyTrash();
						log.lock.notifyAll(); // notify threads waiting on the lock
						OperationsLog.log.debug("waiting for operations");
						log.lock.wait();
					}
				}
			} catch (InterruptedException e) { // NOSONAR
				// Interrupted: process the remaining operations and stop.
			}
			try {
				// Drains entries regardless of their expiration time until the list is empty.
				while (true) {
					log.processOperation(log.list.remove(0));
				}
			} catch (IndexOutOfBoundsException e) { // NOSONAR
				// No more operations to process.
			} finally {
				// Clean up and signal shutdown, also when processing failed.
				log.emptyTrash();
				log.state = ProcessorState.IDLE;
				log.lock.notifyAll();
			}
		}
		OperationsLog.log.info("stopping operations-log processor");
	}
}
