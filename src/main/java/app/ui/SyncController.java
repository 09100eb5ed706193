package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Runs the session's background sync work: right away on the executor, or later on the timer,
 * signed with the session's marker. Disposing it drops what has not run yet.
 */
public class SyncController {

	private final ExecutorService executor;
	private final SignatureMarker signature;
	private final DelayedTaskThread timer;
	private final List pending = new ArrayList();
	private volatile boolean disposed;

	public SyncController(ExecutorService executor, SignatureMarker signature, DelayedTaskThread timer) {
		this.executor = executor;
		this.signature = signature;
		this.timer = timer;
	}

	public SignatureMarker getSignature() {
		return signature;
	}

	public void run(final Runnable work) {
		if (!disposed) {
			executor.execute(() -> {
				if (!disposed) {
					work.run();
				}
			});
		}
	}

	public synchronized void schedule(long delayMs, final Runnable work) {
		if (!disposed) {
			pending.add(timer.schedule(delayMs, () -> run(work)));
		}
	}

	public boolean isDisposed() {
		return disposed;
	}

	public synchronized void dispose() {
		disposed = true;
		pending.clear();
	}
}
