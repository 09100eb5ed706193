package app.ui;

import org.eclipse.swt.widgets.Widget;

/**
 * Runs a task for a widget on its UI thread, unless the widget was disposed meanwhile.
 */
class WidgetTask implements Runnable {
	private final Widget widget;
	private final Runnable task;

	WidgetTask(Widget widget, Runnable task) {
		this.widget = widget;
		this.task = task;
	}

	@Override
	public void run() {
		if (widget == null) {
			AppContext.asyncExec(task);
		} else if (!widget.isDisposed()) {
			if (widget.getDisplay().getThread() == Thread.currentThread()) {
				task.run();
			} else {
				widget.getDisplay().asyncExec(this);
			}
		}
	}
}
