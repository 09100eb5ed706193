package app.ui;

import org.eclipse.swt.widgets.Display;

/**
 * Starts a display timer; Display.timerExec must be called on the UI thread.
 */
class TimerStartTask implements Runnable {
	private final Display display;
	private final int delayMs;
	private final Runnable task;

	TimerStartTask(Display display, int delayMs, Runnable task) {
		this.display = display;
		this.delayMs = delayMs;
		this.task = task;
	}

	@Override
	public void run() {
		display.timerExec(delayMs, task);
	}
}
